/*
 * Checks that starting Slots tells the game startTimer, that its lifecycle calls reach the ad SDK
 * in order, and that a recreated Slots still works.
 */
package dratanex.slots.millionair;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends RunningSlots {

	@Test
	public void startHandsSlotsToTheGameAndTheLifecycleReachesTheAdSdk() {
		assertTrue(told("game").contains("startTimer"));

		controller.pause().stop().destroy();

		// onResume comes from setup, and stop adds no AdToApp line, so pause and destroy follow it
		// directly.
		assertEquals(asList("initializeSDK ADTOAPP_SDK_KEY 4", "onResume", "onPause", "onDestroy"), told("AdToApp"));
	}

	@Test
	public void aRecreatedSlotsIsHandedToTheGameAndCanBuy() {
		controller.recreate().get().buyInApp("banana_trip");

		// Recreation starts the timer again, and buying with no billing service bound answers
		// ERROR.
		assertEquals(asList("startTimer", "startTimer", "completeBuyInApp ERROR"), told("game"));
	}
}
