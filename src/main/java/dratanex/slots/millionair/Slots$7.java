package dratanex.slots.millionair;

import com.appintop.init.AdToApp;

import java.util.TimerTask;

class Slots$7 extends TimerTask {
    final Slots slots;

    Slots$7(final Slots slots) {
        this.slots = slots;
    }

    @Override
    public void run() {
        AdToApp.showInterstitialAd("interstitial");
    }
}
