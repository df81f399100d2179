// Stand-in for the Play Store's billing service (Google Play in-app billing v3), installed with Robolectric as the
// service that "com.android.vending.billing.InAppBillingService.BIND" binds. It sells the products it is given at
// their prices and answers unpaid: a purchase exists only when the caller's own recordPurchase makes one.
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {

	static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

	private final Application application;
	private final Map<String, String> prices;
	private final Map<String, String> purchases = new LinkedHashMap<String, String>(); // token -> sku

	public PlayStore(Application application, Map<String, String> prices) {
		this.application = application;
		this.prices = prices;
	}

	/** Binds this store as Play's billing service for the application. */
	public PlayStore install() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", PlayStore.class.getName()), this);
		return this;
	}

	/** A paid purchase of sku under token, as a buyer's payment would make it. */
	public void recordPurchase(String sku, String token) {
		purchases.put(token, sku);
	}

	/** The purchase screen's answer to the screen that a BUY_INTENT started. */
	public ActivityResult purchaseScreen(Intent screen) {
		String sku = screen.getStringExtra("productId");
		for (Map.Entry<String, String> purchase : purchases.entrySet()) {
			if (purchase.getValue().equals(sku)) {
				return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", purchaseData(sku, purchase.getKey())));
			}
		}
		return new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				// Each detail here holds only productId and price, while Play's also give type,
				// title, description and fields such as price_amount_micros.
				details.add(json("productId", sku, "price", prices.get(sku)));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		// A sku that is already owned and not consumed still gets a buy screen here, where Play
		// answers RESPONSE_CODE 7.
		if (!prices.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 4);
			return answer;
		}
		Intent screen = new Intent(PURCHASE_SCREEN).putExtra("productId", sku);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** One purchase a page; the continuation token is the next purchase's token. */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		List<String> tokens = new ArrayList<String>(purchases.keySet());
		int page = continuationToken == null ? 0 : tokens.indexOf(continuationToken);
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		Bundle answer = new Bundle();
		if (page >= 0 && page < tokens.size()) {
			String token = tokens.get(page);
			skus.add(purchases.get(token));
			data.add(purchaseData(purchases.get(token), token));
			// Play signs each purchase with the app's key, but every signature here is empty.
			signatures.add("");
			if (page + 1 < tokens.size()) {
				answer.putString("INAPP_CONTINUATION_TOKEN", tokens.get(page + 1));
			}
		}
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return purchases.remove(purchaseToken) != null ? 0 : 8;
	}

	private static String purchaseData(String sku, String token) {
		// Play's purchase data also hold orderId, packageName, purchaseTime, purchaseState and
		// developerPayload, but this data has only these two fields.
		return json("productId", sku, "purchaseToken", token);
	}

	private static String json(String key1, String value1, String key2, String value2) {
		try {
			return new JSONObject().put(key1, value1).put(key2, value2).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
