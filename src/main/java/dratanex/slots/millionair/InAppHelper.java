/*
 * Connects the game to the Google Play In-App Billing v3 service, reads store prices, starts
 * purchases, restores owned items and consumes the consumable ones. Callers run init, then
 * loadInApp; binding finishes asynchronously, and the connection callback stores the service and
 * triggers the price query. Purchases, restores and purchase results all need that service, and
 * they share the list of non-consumable ids that the price query fills. Every outcome goes back to
 * the game by queueing a Runnable on the Cocos2d-x GL thread, where Slots receives it.
 */
package dratanex.slots.millionair;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppHelper extends Activity {

	/**
	 * Set by init and used to bind the service and read the package name, so init must run before
	 * loadInApp.
	 */
	Context mContex;
	Slots mSlots;
	/**
	 * Billing service proxy; it is null until onServiceConnected runs and again after a
	 * disconnect, and only buyInApp checks it first.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	String codeInApp;
	String packegeName;
	/**
	 * Ids that are never consumed, filled in loadPrices; restoreInApp and onActivityResultLol
	 * search it, so it is null until prices have loaded.
	 */
	ArrayList<String> skuList_box_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 
	public void init(Context _contex, Slots act) {
		mContex = _contex;
		mSlots = act;

		// Sent as the developer payload with every getBuyIntent request.
		codeInApp = "MillionClubKisliyCodeInAPP123";
		packegeName = mContex.getPackageName();
	}

	public void loadInApp() throws RemoteException {

		// Binding is asynchronous, so the price query is triggered from this callback rather than
		// after bindService returns.
		mServiceConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				loadPrices();
			}
		};

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Pinning the Play Store package makes the bind intent explicit, which newer Android
		// versions require for service intents.
		serviceIntent.setPackage("com.android.vending");
		mContex.bindService(serviceIntent, mServiceConn,
				Context.BIND_AUTO_CREATE);
	}

	private void loadPrices() {

		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add("com.sampledev.pyramid.12000");
		skuList.add("com.sampledev.pyramid.90000");
		skuList.add("com.sampledev.pyramid.2400000");
		skuList.add("com.sampledev.pyramid.252000");
		skuList.add("com.sampledev.pyramid.36000");
		skuList.add("com.sampledev.pyramid.875000");
		skuList.add("com.sampledev.pyramid.gold");
		skuList.add("com.sampledev.pyramid.platinum");
		skuList.add("com.sampledev.pyramid.silver");

		ArrayList<String> skuList_box = new ArrayList<String>();
		skuList_box.add("banana_trip");
		skuList_box.add("beer_house");
		skuList_box.add("christopher_columbus");
		skuList_box.add("devil_drink");
		skuList_box.add("dolphin_cay");
		skuList_box.add("fruit_boom");
		skuList_box.add("gold_of_ra");
		skuList_box.add("kolobok");
		skuList_box.add("lady_luck");
		skuList_box.add("lucky_monkey");
		skuList_box.add("sovet_resident");
		skuList_box.add("magic_frog1");
		skuList_box.add("money_man1");
		skuList_box.add("russian_garage1");
		skuList_box.add("bearvsbee");
		skuList_box.add("dwarf");
		skuList_box.add("robinzon");
		skuList_box.add("pinup");
		skuList_box.add("mafia");
		skuList_box.add("circus");

		// Non-consumable items; purchases of these are never consumed
		skuList_box_2 = new ArrayList<String>();
		for (int i = 0; i < skuList_box.size(); i++)
			skuList_box_2.add(skuList_box.get(i));

		// Coin packs and memberships are queried first; a failure there skips the box query and
		// reports 0.
		final String finalPriceShop1 = getInAppDetals(skuList);

		if (!finalPriceShop1.equals("ERROR")) {

			String finalPriceShop2 = getInAppDetals(skuList_box);
			if (finalPriceShop2.equals("ERROR") && skuList_box.size() != 0) {
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeLoadInApp(0);
					}
				});
			} else {

				if (skuList_box.size() == 0)
					finalPriceShop2 = "";

				// For example, "a#$1%b%" plus "dwarf%" is stored as "a#$1%b%dwarf%", and 1 tells
				// the game that loading succeeded.
				final String finalPriceShop = finalPriceShop1 + finalPriceShop2;
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeLoadInApp(1);
						Slots.setUserSettingString("ALL_inAppSettingsPrice",
								finalPriceShop);
					}
				});
			}
		} else {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Slots.completeLoadInApp(0);
				}
			});

		}
	}

	/**
	 * Queries Play for the given ids and joins one entry per returned product, or returns "ERROR"
	 * on a non-zero response code, a remote failure or bad JSON. For "com.sampledev.pyramid.12000"
	 * priced "$0.99" it appends "com.sampledev.pyramid.12000#$0.99%", and for "dwarf" only
	 * "dwarf%".
	 */
	private String getInAppDetals(ArrayList<String> skuList) {

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		String s = "";
		try {
			// API version 3 with type "inapp" covers one-time products, not subscriptions.
			Bundle skuDetails = mService.getSkuDetails(3, packegeName,
					"inapp", querySkus);

			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");

				// Entries are "sku#price%" or "sku%"
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");
					Log.e("SLOTS INAPP", sku + " " + price);
					// Only the six numeric coin packs carry a price; every other product is sent
					// as its id alone.
					if (sku.endsWith(".12000") || sku.endsWith(".36000")
							|| sku.endsWith(".90000") || sku.endsWith(".875000")
							|| sku.endsWith(".252000") || sku.endsWith(".2400000"))
						s += sku + "#" + price + "%";
					else
						s += sku + "%";
				}

			} else
				s = "ERROR";

		} catch (RemoteException e) {
			s = "ERROR";
		} catch (JSONException e) {
			s = "ERROR";
		}

		return s;
	}

	public void buyInApp(String _sku) {

		// In test mode the purchase is reported as successful at once, without contacting Play.
		if (Slots.__TEST_INAPP) {

			final String finalSku = _sku;
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Slots.completeBuyInApp(finalSku);
				}
			});

		} else {

			String sku = _sku;

			Log.e("SLOTS INAPP BUY", sku);

			// Each check below reports "ERROR" to the game and returns before the purchase flow
			// starts.
			if (mService == null) {

				Log.e("SLOTS INAPP", "mService == null");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
				return;
			}

			if (mContex == null) {

				Log.e("SLOTS INAPP", "mContex == null");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
				return;
			}

			String type = "inapp";

			Bundle buyIntentBundle;

			try {
				// Billing API version 3 returns a bundle whose BUY_INTENT launches the Play
				// purchase screen.
				buyIntentBundle = mService.getBuyIntent(3, packegeName, sku,
						type, codeInApp);
			} catch (RemoteException e1) {
				e1.printStackTrace();
				return;
			}

			if (buyIntentBundle == null) {

				Log.e("SLOTS INAPP", "buyIntentBundle == null");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle
					.getParcelable("BUY_INTENT");

			if (pendingIntent == null) {

				Log.e("SLOTS INAPP", "pendingIntent == null");
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
				return;
			}

			if (pendingIntent.getIntentSender() == null) {
				Log.e("SLOTS INAPP", "getIntentSender() == null");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
				return;
			}

			// Reached only when the service, the bundle and its intent sender are all present.
			mSlots.testInApp(pendingIntent);
		}

	}

	/**
	 * Re-reports every owned item to the game and then consumes those not in skuList_box_2, so
	 * that they can be bought again.
	 */
	public void restoreInApp(boolean restore) throws RemoteException {

		if (restore) {
			Log.e("SLOTS INAPP::", "RESTORE");
			String continueToken = null;
			// Play returns owned items in pages; the loop runs until no continuation token comes
			// back.
			do {
				Bundle ownedItems = mService.getPurchases(3, packegeName,
						"inapp", continueToken);

				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

				// The three lists are parallel, so index i in each describes the same purchase.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					String s = signatureList.get(i);
					final String sku = ownedSkus.get(i);
					Log.e("SLOTS INAPP::", "RESTORE " + sku);

					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								@Override
								public void run() {
									Slots.completeBuyInApp(sku);
								}
							});

					// Linear search of the non-consumable ids; setting j to the size ends the loop
					// after the first match.
					boolean box = false;
					for (int j = 0; j < skuList_box_2.size(); j++) {
						String _id = skuList_box_2.get(j);
						if (sku.equals(_id)) {
							box = true;
							j = skuList_box_2.size();
						}
					}
					if (!box) {
						try {
							JSONObject jo = new JSONObject(purchaseData);
							int response = mService.consumePurchase(3,
									packegeName,
									jo.optString("token",
											jo.optString("purchaseToken")));
							if (response == 0) {
								Log.e("SLOTS INAPP::", "COMPLETE CONSUME");
							} else
								Log.e("SLOTS INAPP::", "ERROR CONSUME");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				// A null or empty token ends the loop.
				continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));
			Log.e("SLOTS INAPP::", "RESTORE END");
		}

	}

	/**
	 * Handles the result of the purchase screen; only request code 1001 with non-null data is
	 * processed, and anything else is ignored silently.
	 */
	public void onActivityResultLol(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1001) {
			if (data != null) {
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				final String purchaseData = data
						.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data
						.getStringExtra("INAPP_DATA_SIGNATURE");
				// On success the product id from the purchase JSON is reported first, then
				// consumption runs the same way as in restoreInApp.
				if (resultCode == RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						final String finalSku = sku;
						Cocos2dxGLSurfaceView.getInstance().queueEvent(
								new Runnable() {
									@Override
									public void run() {
										Slots.completeBuyInApp(finalSku);
									}
								});

						boolean box = false;
						for (int j = 0; j < skuList_box_2.size(); j++) {
							String _id = skuList_box_2.get(j);
							if (sku.equals(_id)) {
								box = true;
								j = skuList_box_2.size();
							}
						}
						if (!box) {
							long response = mService.consumePurchase(
									3,
									packegeName,
									jo.optString("token",
											jo.optString("purchaseToken")));

							if (response == 0) {
								Log.e("SLOTS INAPP::", "COMPLETE CONSUME");
							} else
								Log.e("SLOTS INAPP::", "ERROR CONSUME");
						}

					} catch (JSONException e) {
						// Unparseable purchase data is reported as a failed purchase.
						Cocos2dxGLSurfaceView.getInstance().queueEvent(
								new Runnable() {
									@Override
									public void run() {
										Slots.completeBuyInApp("ERROR");
									}
								});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					// A cancelled or failed purchase screen is reported to the game as "ERROR".
					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								@Override
								public void run() {
									Slots.completeBuyInApp("ERROR");
								}
							});

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding only while the service is connected; after a disconnect mService is null and
		// this step is skipped.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}
}
