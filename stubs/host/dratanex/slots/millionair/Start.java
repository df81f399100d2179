// The start: Robolectric, the Android host, creates Slots from the real manifest with the libgame stand-in loaded,
// as a phone would with the Play Store billing and atlas server stand-ins there and 1 GB free, and prints what the
// game (tag game) and the ad SDK (tag AdToApp) log. Run: mvn -q test -Dtest=Start
package dratanex.slots.millionair;

import com.android.vending.PlayStore;

import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AtlasServer.start(Files.createTempDirectory("atlas").toFile());
		new PlayStore(RuntimeEnvironment.getApplication(), new HashMap<String, String>()).install();
		// A device reports its real free space, but here StatFs for the files folder answers fixed
		// counts of Robolectric's 4096-byte blocks, so 262144 blocks give 1 GB.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 262144, 262144, 262144);
		Robolectric.buildActivity(Slots.class).setup();
	}
}
