/*
 * Runs Robolectric tests for atlas downloading. Before each test a temporary folder holds
 * box7.zip, containing a PNG, a plist and a __MACOSX folder. A local HttpServer from AtlasServer
 * serves that folder, and the files directory reports 1024 MB free. The tests check that
 * downloadAtlas fetches, unpacks and reports an atlas, and that a missing atlas, low space or an
 * overlapping request reports downloadAtlasError. They also check that the per-file Parse savers
 * write their files or report errors, reading all results from the lines Slots logs under the tag
 * game.
 */
package dratanex.slots.millionair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class AtlasDownloadTest extends RunningSlots {

	private static final byte[] PNG = "png bytes".getBytes(StandardCharsets.UTF_8);
	private static final byte[] PLIST = "<plist/>".getBytes(StandardCharsets.UTF_8);

	private HttpServer server;

	@Before
	public void serveTheAtlasOfBox7() throws IOException {
		File folder = Files.createTempDirectory("atlas").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "box7.zip")))) {
			entry(zip, "box7.png", PNG);
			entry(zip, "box7.plist", PLIST);
			// The __MACOSX folder and its ._ entry model archive metadata that the unzip must
			// leave out of the files directory.
			zip.putNextEntry(new ZipEntry("__MACOSX/"));
			entry(zip, "__MACOSX/._box7.png", PNG);
		}
		server = AtlasServer.start(folder);
		// Gives every test enough space to download unless it lowers the figure itself.
		freeMegabytes(1024);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void entry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(bytes);
	}

	private void freeMegabytes(int megabytes) {
		// Converts megabytes to StatFs blocks and registers them as total, free and available,
		// e.g. 29 MB is 29 * 1048576 / BLOCK_SIZE blocks; the int product holds only below 2048
		// MB.
		int blocks = megabytes * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		ShadowStatFs.registerStats(slots.getFilesDir(), blocks, blocks, blocks);
	}

	@Test
	public void atlasIsDownloadedCheckedAndUnzippedIntoTheAppsFiles() throws Exception {
		// A stale cache file that a completed download is expected to remove.
		Files.write(new File(slots.getCacheDir(), "old").toPath(), PNG);

		// The second argument comes back unchanged in the game's downloadAtlasEnded 7 2 line.
		slots.downloadAtlas(7, 2);
		awaitGame("downloadAtlasEnded 7 2");

		assertTrue(told("game").contains("downloadAtlasEnded 7 2"));
		assertArrayEquals(PNG, Files.readAllBytes(slots.getFileStreamPath("box7.png").toPath()));
		assertArrayEquals(PLIST, Files.readAllBytes(slots.getFileStreamPath("box7.plist").toPath()));
		// The metadata copy must be skipped, not flattened into the files directory under its bare
		// name.
		assertFalse(slots.getFileStreamPath("._box7.png").exists());
		assertFalse(new File(slots.getCacheDir(), "old").exists());
	}

	@Test
	public void missingAtlasLowSpaceAndABusyDownloadAnswerDownloadAtlasError() throws Exception {
		// Atlas 8 isn't served, so this request fails only after the fetch returns, hence the
		// wait.
		slots.downloadAtlas(8, 0);
		awaitGame("downloadAtlasError");
		assertEquals(1, errors());

		// At 29 MB the request is refused at once, so the count rises without any waiting; 30 MB
		// below is enough to proceed.
		freeMegabytes(29);
		slots.downloadAtlas(7, 0);
		assertEquals(2, errors());

		freeMegabytes(30);
		slots.downloadAtlas(7, 2);
		// While atlas 7 is still downloading, both requests for atlas 8 are refused as busy,
		// raising the count to 4, and atlas 7 still completes.
		slots.downloadAtlas(8, 5);
		slots.downloadAtlas(8, 5);
		assertEquals(4, errors());
		awaitGame("downloadAtlasEnded 7 2");
		assertTrue(told("game").contains("downloadAtlasEnded 7 2"));
	}

	@Test
	public void theOldPerFileCallbacksSaveTheirFilesOrAnswerDownloadAtlasError() throws Exception {
		// The savers read the atlas number from this field, so it must be set before any done
		// call.
		slots.download_atlas_number = 7;
		new PlistSaver(slots).done(PLIST, null);
		new PngSaver(slots).done(PNG, null);
		// TwoAtlasPngSaver ends the chain, which tells the game downloadAtlasEnded 7 0.
		new TwoAtlasPngSaver(slots).done(PNG, null);
		assertArrayEquals(PLIST, Files.readAllBytes(slots.getFileStreamPath("box7.plist").toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(slots.getFileStreamPath("box7_TwoAtlas.png").toPath()));
		assertTrue(told("game").contains("downloadAtlasEnded 7 0"));

		slots.getFileStreamPath("box7.png").delete();
		// A directory at the target path makes openFileOutput throw, driving each saver into its
		// catch branch.
		slots.getFileStreamPath("box7.png").mkdir();
		slots.getFileStreamPath("box7_TwoAtlas.png").delete();
		slots.getFileStreamPath("box7_TwoAtlas.png").mkdir();
		new PngSaver(slots).done(PNG, null);
		new TwoAtlasPngSaver(slots).done(PNG, null);
		// One downloadAtlasError from each failing saver, two in all.
		assertEquals(2, errors());
	}

	private static int errors() {
		// Counts only exact matches, so lines with extra words aren't counted.
		return Collections.frequency(told("game"), "downloadAtlasError");
	}
}
