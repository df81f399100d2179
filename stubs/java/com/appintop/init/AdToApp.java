// Stand-in for the AdToApp ad SDK: it shows no ad and logs each call under the tag AdToApp.
package com.appintop.init;

import android.app.Activity;
import android.util.Log;

public class AdToApp {

	private static final String TAG = "AdToApp";

	public static void initializeSDK(Activity activity, String key, int adTypes) {
		Log.i(TAG, "initializeSDK " + key + " " + adTypes);
	}

	public static void showInterstitialAd(String placement) {
		Log.i(TAG, "showInterstitialAd " + placement);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
