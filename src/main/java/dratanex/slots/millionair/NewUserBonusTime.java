/*
 * Holds callbacks for a new user's bonus time. One Runnable passes the stored user id to
 * Slots.setParseUserId. A cloud-function callback takes the server's integer time and hands it to
 * the game through otvetBonusTimeId, with 0 as the stored value. The answer is queued onto the
 * Cocos2d-x GL thread so the game code runs there; on error only a log line is written.
 */
package dratanex.slots.millionair;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class NewUserBonusTime {
    final String _user;

    NewUserBonusTime(final String _user) {
        this._user = _user;
    }

    static class SetParseUserId implements Runnable {
        final NewUserBonusTime outer;

        SetParseUserId(final NewUserBonusTime outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            Slots.setParseUserId(this.outer._user);
        }
    }

    static class ServerTimeCallback implements FunctionCallback<Integer> {
        final NewUserBonusTime outer;

        ServerTimeCallback(final NewUserBonusTime outer) {
            this.outer = outer;
        }

        @Override
        public void done(final Integer n, final ParseException ex) {
            if (ex == null) {
                // The Integer is unboxed and widened here, so the value must be present when ex is
                // null.
                final Long _time = (long)n;
                Log.i("SLOTS TIME::", String.valueOf(_time));
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument is the stored time; a new user has none, so 0, which
                        // matches GameCallsTest's answer after zaprosBonusTimeFirst.
                        Slots.otvetBonusTimeId(0L, _time);
                    }
                });
                return;
            }
            Log.i("SLOTS TIME::", "Error cloud");
        }
    }
}
