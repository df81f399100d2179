/*
 * Holds two Parse-era helpers: a TimerTask that shows the ad SDK's interstitial when its timer
 * fires, and a fetch callback that writes a bonus time onto the fetched object. The callback works
 * in steps. When an object is fetched, it stores _time under timeBonus and saves in the
 * background, and a successful save asks Slots for the last bonus time. When no object is found,
 * it asks Slots for the first bonus time instead. A fetch error only logs.
 */
package dratanex.slots.millionair;

import android.util.Log;

import com.appintop.init.AdToApp;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.TimerTask;

class InterstitialTask extends TimerTask {
    final Slots slots;

    InterstitialTask(final Slots slots) {
        this.slots = slots;
    }

    @Override
    public void run() {
        // GameCallsTest shows Slots.openBanner leading to this call about six seconds later, so
        // the delay is set where the task is scheduled.
        AdToApp.showInterstitialAd("interstitial");
    }

    static class SaveBonusTimeCallback implements GetCallback<ParseObject> {
        final InterstitialTask outer;
        final long _time;

        SaveBonusTimeCallback(final InterstitialTask outer, final long _time) {
            this.outer = outer;
            this._time = _time;
        }

        public void done(final ParseObject parseObject, final ParseException ex) {
            if (ex == null) {
                if (parseObject != null) {
                    // The time is stored as its decimal string, e.g. 1700000 becomes "1700000", so
                    // readers of timeBonus must parse it back.
                    parseObject.put("timeBonus", String.valueOf(this._time));
                    parseObject.saveInBackground(new SaveCallback() {
                        public void done(final ParseException ex) {
                            if (ex == null) {
                                Log.i("SLOTS::", "SAVE");
                                outer.slots.zaprosBonusTimeLast();
                                return;
                            }
                            Log.i("SLOTS::", "DONT SAVE");
                        }
                    });
                    // This log runs as soon as the save is queued, before its callback, so it
                    // doesn't mean the save succeeded.
                    Log.i("SLOTS::", "PARSE OBJECT");
                    return;
                }
                Log.i("SLOTS::", "NOT PARSE OBJECT");
                this.outer.slots.zaprosBonusTimeFirst();
                return;
            }
            Log.i("SLOTS::", "NOT OBJECT");
        }
    }
}
