/*
 * Runs Robolectric tests for in-app billing against PlayStore, a fake Play billing service that
 * each test installs. bindStore installs it, lets Slots bind and load prices, and runs the main
 * looper. buy follows the full purchase flow. It sends the purchase intent, lets the fake purchase
 * screen answer and feeds that answer back through onActivityResult. Outcomes are read from the
 * game log as completeLoadInApp, the price setting string and completeBuyInApp lines.
 */
package dratanex.slots.millionair;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.PlayStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class InAppTest extends RunningSlots {

	private static final String COINS = "com.sampledev.pyramid.12000";
	private static final String GOLD = "com.sampledev.pyramid.gold";
	private static final String BOX = "banana_trip";

	private PlayStore store;

	private void bindStore(PlayStore playStore) {
		store = playStore.install();
		slots.loadInApp();
		// Binding and the price query answer on the main looper, so it is run until idle before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, String> prices() {
		Map<String, String> prices = new LinkedHashMap<String, String>();
		prices.put(COINS, "$0.99");
		prices.put(GOLD, "$4.99");
		// Insertion order matters: the expected price string lists the SKUs in this order.
		prices.put(BOX, "$1.99");
		return prices;
	}

	/** Buys sku and hands the purchase screen's answer back as Play does. */
	private void buy(String sku) {
		slots.buyInApp(sku);
		ShadowActivity.IntentSenderRequest request = shadowOf(slots).getLastIntentSenderRequest();
		request.send();
		ActivityResult answer = store.purchaseScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(slots).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData());
	}

	@Test
	public void loadInAppAnswersThePricesOfTheCoinPacks() {
		bindStore(new PlayStore(RuntimeEnvironment.getApplication(), prices()));

		assertTrue(told("game").contains("completeLoadInApp 1"));
		// As expected here, only the first SKU is followed by # and its price, the others appear
		// bare, and each entry ends in %.
		assertTrue(told("game").contains("setUserSettingString ALL_inAppSettingsPrice "
				+ COINS + "#$0.99%" + GOLD + "%" + BOX + "%"));
	}

	@Test
	public void aStoreErrorAnswersCompleteLoadInApp0() {
		bindStore(new PlayStore(RuntimeEnvironment.getApplication(), prices()) {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 6);
				return answer;
			}
		});

		assertTrue(told("game").contains("completeLoadInApp 0"));
	}

	@Test
	public void noServiceUnpaidAndUnknownProductAnswerError() {
		// Before any store is bound, buying answers ERROR.
		slots.buyInApp(COINS);
		bindStore(new PlayStore(RuntimeEnvironment.getApplication(), prices()));
		// The store is bound but nothing is recorded as paid, so the purchase screen delivers no
		// purchase and the answer is ERROR.
		buy(COINS);
		// An SKU missing from the store's price list answers ERROR without a purchase screen.
		slots.buyInApp("com.sampledev.pyramid.unknown");

		assertEquals(asList("ERROR", "ERROR", "ERROR"), bought());
	}

	@Test
	public void paidCoinPackIsReportedAndConsumedAndPaidBoxIsKept() {
		bindStore(new PlayStore(RuntimeEnvironment.getApplication(), prices()));
		// recordPurchase marks the SKU as paid so the purchase screen returns it with this token.
		store.recordPurchase(COINS, "token-coins");
		store.recordPurchase(BOX, "token-box");

		buy(COINS);
		buy(BOX);

		assertEquals(asList(COINS, BOX), bought());
		// The coin token answers 8 and the box token 0 on this later consume, showing Slots had
		// already consumed the coin pack and kept the box.
		assertEquals(8, store.consumePurchase(3, "", "token-coins"));
		assertEquals(0, store.consumePurchase(3, "", "token-box"));
	}

	@Test
	public void restoreReportsEveryOwnedPurchaseAndConsumesOnlyCoinPacks() {
		bindStore(new PlayStore(RuntimeEnvironment.getApplication(), prices()));
		store.recordPurchase(COINS, "token-coins");
		store.recordPurchase(BOX, "token-box");

		// Restore reports each owned SKU through completeBuyInApp, the same line a purchase
		// produces.
		slots.restoreInApp();

		assertEquals(asList(COINS, BOX), bought());
		assertEquals(8, store.consumePurchase(3, "", "token-coins"));
		assertEquals(0, store.consumePurchase(3, "", "token-box"));
	}

	private static List<String> bought() {
		List<String> skus = new ArrayList<String>();
		for (String line : told("game")) {
			if (line.startsWith("completeBuyInApp ")) {
				skus.add(line.substring("completeBuyInApp ".length()));
			}
		}
		return skus;
	}
}
