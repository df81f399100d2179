/*
 * Provides the base class for the Robolectric tests. Before each test it clears the static field
 * _this in Slots and builds a fresh Slots through the full activity setup. Its helpers read what
 * was logged under a tag and pump the main looper until the game is told an expected line.
 */
package dratanex.slots.millionair;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Slots as the host starts it, and what the game (tag game) and the ad SDK (tag AdToApp) were told. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningSlots {

	ActivityController<Slots> controller;
	Slots slots;

	@Before
	public void startSlots() {
		// _this is static, so without this reset one test's activity would carry over into the
		// next.
		ReflectionHelpers.setStaticField(Slots.class, "_this", null);
		// setup runs create, start and resume, so each test begins with Slots resumed.
		controller = Robolectric.buildActivity(Slots.class).setup();
		slots = controller.get();
	}

	static List<String> told(String tag) {
		List<String> lines = new ArrayList<String>();
		// Messages come back in logging order, in a new list callers may reorder.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper, where Ion and bound services answer, until the game is told line. */
	static void awaitGame(String line) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s, then it returns without failing, leaving the
		// check to the caller.
		for (int i = 0; i < 200 && !told("game").contains(line); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
