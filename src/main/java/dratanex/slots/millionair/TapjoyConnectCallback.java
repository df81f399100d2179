/*
 * Tapjoy connect listener that only logs whether connecting succeeded or failed; no Slots method
 * is called either way.
 */
package dratanex.slots.millionair;

import android.util.Log;

import com.tapjoy.TapjoyConnectNotifier;

class TapjoyConnectCallback implements TapjoyConnectNotifier {
    final Slots slots;

    TapjoyConnectCallback(final Slots slots) {
        this.slots = slots;
    }

    public void connectFail() {
        Log.i("SLOTS TAPJOY", "The connect call failed");
    }

    public void connectSuccess() {
        Log.i("SLOTS TAPJOY", "The Connect call succeeded ");
    }
}
