package dratanex.slots.millionair;

import android.util.Log;

import com.tapjoy.TapjoyConnectNotifier;

class Slots$20 implements TapjoyConnectNotifier {
    final Slots slots;

    Slots$20(final Slots slots) {
        this.slots = slots;
    }

    public void connectFail() {
        Log.i("SLOTS TAPJOY", "The connect call failed");
    }

    public void connectSuccess() {
        Log.i("SLOTS TAPJOY", "The Connect call succeeded ");
    }
}
