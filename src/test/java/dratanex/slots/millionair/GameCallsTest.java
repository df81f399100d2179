/*
 * Runs Robolectric tests for calls the game makes into Slots and the answers the game gets back in
 * the log. They cover the network check, the wheel bonus time exchange, settings loading, opening
 * a URL and the delayed interstitial. The bonus checks parse the latest otvetBonusTimeId line,
 * whose two numbers are the stored time and the current time in seconds.
 */
package dratanex.slots.millionair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class GameCallsTest extends RunningSlots {

	@Test
	public void internetConnectIsTrueOnlyWithAConnectedWifiOrMobileNetwork() {
		// No connected network gives false; either Wi-Fi or mobile alone is enough for true.
		assertFalse(connectedWith(false, false));
		assertTrue(connectedWith(true, false));
		assertTrue(connectedWith(false, true));
	}

	private boolean connectedWith(boolean wifi, boolean mobile) {
		ConnectivityManager cm = slots.getSystemService(ConnectivityManager.class);
		// Both network types are set on every call so one call's state can't carry into the next.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile));
		return slots.getInternetConnect();
	}

	private static NetworkInfo network(int type, String typeName, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				type, 0, true, connected);
		// newInstance takes no type name, so the name field is set directly.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void wheelBonusTimeIsAnsweredFromTheStoredTime() {
		// TIME_KOLESO starts at 0, so the first request answers with no stored time.
		Slots.setUserSettingLonglong("TIME_KOLESO", 0);
		// The device id becomes the Parse user id, as the setParseUserId line checks.
		Settings.Secure.putString(slots.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");

		// Taken in seconds to compare with the answered time.
		long before = System.currentTimeMillis() / 1000;
		slots.zaprosBonusTimeFirst();
		assertTrue(told("game").contains("setParseUserId device-7"));
		assertAnswer(0, before);

		// collectBonus stores the current time as TIME_KOLESO and answers with it, so both numbers
		// in that answer equal the stored value.
		slots.collectBonus();
		long stored = Long.parseLong(lastAnswer()[1]);
		assertTrue(told("game").contains("setUserSettingLonglong TIME_KOLESO " + stored));
		assertAnswer(stored, before);

		slots.zaprosBonusTimeLast();
		// After collecting, the answered time must not be earlier than the stored one, e.g. stored
		// 1000 allows any time from 1000 to now.
		assertAnswer(stored, stored);
	}

	/** The last otvetBonusTimeId answers stored and a time from notBefore to now, in seconds. */
	private static void assertAnswer(long stored, long notBefore) {
		String[] answer = lastAnswer();
		assertEquals(stored, Long.parseLong(answer[0]));
		long now = Long.parseLong(answer[1]);
		assertTrue(now >= notBefore && now <= System.currentTimeMillis() / 1000);
	}

	private static String[] lastAnswer() {
		List<String> game = told("game");
		// told returns a new list, so reversing it to find the latest answer first leaves the log
		// untouched.
		Collections.reverse(game);
		for (String line : game) {
			if (line.startsWith("otvetBonusTimeId ")) {
				// E.g. "otvetBonusTimeId 0 1000" yields ["0", "1000"].
				return line.substring("otvetBonusTimeId ".length()).split(" ");
			}
		}
		throw new AssertionError("no otvetBonusTimeId in " + game);
	}

	@Test
	public void settingsBoxAndShopOpenTheGame() {
		slots.isSettingsBox();
		slots.isSettingsShop();

		// Each settings load ends by opening the game once, so two loads give exactly two lines.
		assertEquals(2, Collections.frequency(told("game"), "openGameParseId"));
	}

	@Test
	public void openUrlStartsABrowserViewOfIt() {
		slots.openURLС("https://example.org/rules");

		// Robolectric records the started intent instead of launching a browser.
		Intent started = shadowOf(slots).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.org/rules"), started.getData());
	}

	@Test
	public void openBannerShowsTheInterstitialSixSecondsLater() throws InterruptedException {
		long start = System.currentTimeMillis();
		slots.openBanner();
		// Checked at once to show the ad is delayed, not shown during openBanner.
		assertFalse(told("AdToApp").contains("showInterstitialAd interstitial"));

		// Polls every 100 ms for up to 9 s, leaving a margin over the six-second delay.
		while (!told("AdToApp").contains("showInterstitialAd interstitial") && System.currentTimeMillis() - start < 9000) {
			Thread.sleep(100);
		}

		assertTrue(told("AdToApp").contains("showInterstitialAd interstitial"));
		// 5900 rather than 6000 allows for clock granularity between the two time readings.
		assertTrue(System.currentTimeMillis() - start >= 5900);
	}
}
