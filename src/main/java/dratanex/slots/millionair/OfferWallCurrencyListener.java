/*
 * Receives offer-wall currency deltas from the SponsorPay SDK and credits any nonzero amount to
 * the game by queuing Slots.completeOfferWall on the Cocos2d-x GL thread; server errors are
 * ignored.
 */
package dratanex.slots.millionair;

import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class OfferWallCurrencyListener implements SPCurrencyServerListener {
    final Slots slots;

    OfferWallCurrencyListener(final Slots slots) {
        this.slots = slots;
    }

    public void onSPCurrencyDeltaReceived(final SPCurrencyServerSuccessfulResponse spCurrencyServerSuccessfulResponse) {
        // The delta is narrowed to int before boxing, and a zero result sends nothing to the game.
        final Integer _coin = (int)spCurrencyServerSuccessfulResponse.getDeltaOfCoins();
        if (_coin != 0) {
            // Queuing keeps the game call on the thread that runs the game rather than the SDK's
            // callback thread.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Slots.completeOfferWall(_coin);
                }
            });
        }
    }
    
    public void onSPCurrencyServerError(final SPCurrencyServerErrorResponse spCurrencyServerErrorResponse) {
    }
}
