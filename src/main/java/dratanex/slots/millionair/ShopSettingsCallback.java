/*
 * Copies the shop configuration from a fetched Parse object into user settings, then opens the
 * game. Pro builds read the _PRO variants of the in-app and open-box lists, while the free list is
 * shared. Every outcome queues Slots.openGameParseId on the Cocos2d-x GL thread, whether the fetch
 * errs, finds no object or succeeds. So the game's start never depends on this fetch succeeding.
 */
package dratanex.slots.millionair;

import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class ShopSettingsCallback implements GetCallback<ParseObject> {
    final Slots slots;

    ShopSettingsCallback(final Slots slots) {
        this.slots = slots;
    }

    public void done(final ParseObject object, final ParseException ex) {
        if (ex == null) {
            if (object != null) {
                // getProVERSION picks the column set, e.g. a pro build stores magazin_PRO under
                // SHOP_inap while others store magazin.
                if (!Slots.getProVERSION()) {
                    Slots.setUserSettingString("SHOP_inap", object.getString("magazin"));
                    Slots.setUserSettingString("SHOP_inap_openBox", object.getString("openBox"));
                }
                else {
                    Slots.setUserSettingString("SHOP_inap", object.getString("magazin_PRO"));
                    Slots.setUserSettingString("SHOP_inap_openBox", object.getString("openBox_PRO"));
                }
                // Parse's getString yields null for an absent column, and that value is passed on
                // as it is.
                Slots.setUserSettingString("SHOP_free", object.getString("magazin_free"));
                Log.i("SLOTS::", "END LOAD SETTINGS");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Slots.openGameParseId();
                    }
                });
                return;
            }
            // With no object the shop settings keep whatever was stored before, but the game still
            // opens.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Slots.openGameParseId();
                }
            });
            return;
        }
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Slots.openGameParseId();
            }
        });
    }
}
