/*
 * Handles the cloud-function answer for a returning user's bonus time. On success it parses the
 * stored time num, pairs it with the server's time and queues Slots.otvetBonusTimeId on the
 * Cocos2d-x GL thread. On error it only logs.
 */
package dratanex.slots.millionair;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class UserBonusTime {
    static class ServerTimeCallback implements FunctionCallback<Integer> {
        final UserBonusTime outer;
        final String num;

        ServerTimeCallback(final UserBonusTime outer, final String num) {
            this.outer = outer;
            this.num = num;
        }

        @Override
        public void done(final Integer n, final ParseException ex) {
            if (ex == null) {
                final Long _time = (long)n;
                Log.i("SLOTS TIME::", String.valueOf(_time));
                // num is parsed before queueing, so a non-numeric string throws
                // NumberFormatException inside done rather than on the GL thread; e.g. "1200"
                // becomes 1200.
                final Long _num = Long.valueOf(this.num);
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Slots.otvetBonusTimeId(_num, _time);
                    }
                });
                return;
            }
            Log.i("SLOTS TIME::", "Error cloud");
        }
    }
}
