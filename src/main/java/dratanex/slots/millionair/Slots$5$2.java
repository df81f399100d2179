package dratanex.slots.millionair;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class Slots$5$2 implements FunctionCallback<Integer> {
    final Slots$5 outer;

    Slots$5$2(final Slots$5 outer) {
        this.outer = outer;
    }

    @Override
    public void done(final Integer n, final ParseException ex) {
        if (ex == null) {
            final Long _time = (long)n;
            Log.i("SLOTS TIME::", String.valueOf(_time));
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Slots.otvetBonusTimeId(0L, _time);
                }
            });
            return;
        }
        Log.i("SLOTS TIME::", "Error cloud");
    }
}
