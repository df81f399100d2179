/*
 * Hosts the native game engine's activity and bridges it to Android services. Native code calls
 * the public methods here for connectivity checks, bonus-time requests, atlas downloads, in-app
 * purchases, ads and local notifications. Results go back to the engine through native static
 * callbacks, queued onto the GL thread with Cocos2dxGLSurfaceView.queueEvent. An atlas download is
 * a chain: downloadAtlas fetches an MD5 string, loadFile downloads the zip and compares hashes,
 * unzip writes the entries into the app files directory, and downloadEnded or downloadError clears
 * the busy flag and tells the engine. The static _this marks the one live instance, so setup in
 * onCreate runs once until onDestroy releases it.
 */
package dratanex.slots.millionair;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.appintop.init.AdToApp;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Slots extends Cocos2dxActivity {

	static {

		// The native library must be loaded before any native static method below is called, and
		// the static initializer does this when the class is first used.
		System.loadLibrary("game");
	}

	public class Application extends android.app.Application {

		@Override
		public void onCreate() {
			super.onCreate();
		}

		/**
		 * Keeps the Application it was built with; token changes are ignored because
		 * onVKAccessTokenChanged is empty.
		 */
		static class VKTokenTracker extends VKAccessTokenTracker {
			final Slots.Application application;

			VKTokenTracker(final Slots.Application application) {
				this.application = application;
			}

			public void onVKAccessTokenChanged(final VKAccessToken vkAccessToken, final VKAccessToken vkAccessToken2) {
			}
		}
	}

	/**
	 * Busy flag for the download chain, set in downloadAtlas and cleared only by downloadError or
	 * downloadEnded; while it is true, further requests get downloadAtlasError.
	 */
	private boolean onDonwloadAtlas = false;
	/**
	 * Box number of the current download; numberToName turns it into the zip name, and
	 * downloadAtlasEnded reports it back.
	 */
	public int download_atlas_number = 0;
	/**
	 * Second index of the request, returned unchanged to downloadAtlasEnded.
	 */
	private int download_atlas_i = 0;

	private InAppHelper inApp;

	private static Slots _this = null;

	static boolean __TEST_INAPP = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An instance created while _this is already set skips the timer, purchase helper and ad
		// setup, so its inApp stays null.
		if (_this == null) {
			_this = this;

			startTimer(this);

			inApp = new InAppHelper();
			inApp.init(getApplicationContext(), this);

			integrationSDK();
		}
	}

	private void startTestActivity() {

	}

	public boolean inizializeVK() {
		return false;

	}

	public void loginVK(){

	}

	public void logoutVK(){

	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE, compared
	 * case-insensitively, is connected; other types are ignored, and an empty array gives false.
	 */
	public boolean getInternetConnect() {

		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		boolean isConnected = false;

		for (NetworkInfo ni : netInfo) {

			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					isConnected = true;

			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					isConnected = true;
		}

		return isConnected;
	}

	public void zaprosBonusTimeFirst() {
		Log.i("SLOTS::","First");

		// Whole seconds since the epoch; for example, 5,999 ms becomes 5.
		final long _time = System.currentTimeMillis() / 1000;

		Log.i("SLOTS::TimE", String.valueOf(_time));

		long temp_userId = getUserLongLongTime();

		// A nonzero native user value is sent with the time; otherwise the ANDROID_ID is first
		// passed to setParseUserId, and otvetBonusTimeId still receives the zero held in
		// temp_userId.
		if (temp_userId != 0) {

			otvetBonusTimeId(temp_userId, _time);

		} else {
			String temp_user = Settings.Secure.getString(getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);

			setParseUserId(temp_user);

			otvetBonusTimeId(temp_userId, _time);
		}
	}

	/**
	 * Same steps as zaprosBonusTimeFirst, differing only in what it logs.
	 */
	public void zaprosBonusTimeLast() {
		Log.i("SLOTS::","Last");

		final long _time = System.currentTimeMillis() / 1000;

		long temp_userId = getUserLongLongTime();

		if (temp_userId != 0) {

			otvetBonusTimeId(temp_userId, _time);

		} else {

			String temp_user = Settings.Secure.getString(getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);

			setParseUserId(temp_user);

			otvetBonusTimeId(temp_userId, _time);

		}

	}

	public void collectBonus() {

		long _time = System.currentTimeMillis() / 1000;

		Log.i("SLOTS::TimE dssdf", String.valueOf(_time));

		// Stores the current seconds under the key TIME_KOLESO through native settings, then
		// reports it together with getUserLongLongTime().
		setUserSettingLonglong("TIME_KOLESO", _time);

		otvetBonusTimeId(getUserLongLongTime(), _time);
	}

	public void isSettings() {

	}

	public void isSettingsBox() {

		// queueEvent runs the native call on the GL thread instead of the UI thread that called
		// this method.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				openGameParseId();
			}
		});
	}

	public void isSettingsShop() {

		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				openGameParseId();
			}
		});
	}

	/**
	 * For example, n_box 3 and key "name" give "k3_name".
	 */
	private String getNameKeySetting(int n_box, String key) {
		return "k".concat(String.valueOf(n_box)).concat("_").concat(key);
	}

	public void downloadAtlas(int num_box, int number) {
		if (!onDonwloadAtlas) {

			download_atlas_number = num_box;
			download_atlas_i = number;

			Log.e("SLOTS DOWNLOAD::",String.valueOf(download_atlas_number));
			Log.e("SLOTS DOWNLOAD::",String.valueOf(download_atlas_i));

			onDonwloadAtlas = true;

			// sd_card_free returns whole MiB, so this requires at least 30 MiB free in the
			// internal files directory.
			if (sd_card_free() >= 30) {

				// The host comes from the system property slots.server, with a default; the
				// request asks for the expected hash of the zip named by numberToName.
				final String _url = "http://" + System.getProperty("slots.server", "203.0.113.10") + "/slots/getMD5.php?filename=" + numberToName(download_atlas_number) + ".zip";

				Ion.with(Slots.this)
						.load(_url)
						.asString()
						.setCallback(new FutureCallback<String>() {
							@Override
							public void onCompleted(Exception e, String result) {
								// A null result means the request failed and the literal "false"
								// means no hash was given; anything else goes to loadFile.
								if ((result == null) ) {
									Log.e("SLOTS DOWNLOAD::", "ERROR");

									downloadError();
								} else {
									if (!result.equals("false")) {
										loadFile(result);
									}else{
										Log.e("SLOTS DOWNLOAD::", "ERROR");

										downloadError();
									}
								}
							}
						});
			}
			else{
				downloadError();
			}
		} else {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					downloadAtlasError();
				}
			});
		}
	}


	private void loadFile(final String md5_server){

		final String _url = "http://" + System.getProperty("slots.server", "203.0.113.10") + "/slots/" + numberToName(download_atlas_number) + ".zip";
		// Drops the first and last characters of the reply, which must therefore wrap the hash on
		// both sides; for example, "\"abc\"" becomes abc.
		final String _md5_server = md5_server.substring(1,md5_server.length()-1);

		final String FILENAME = numberToName(download_atlas_number) + ".zip";
		// The zip is written into the app's private files directory under FILENAME.
		final String path = getBaseContext().getFileStreamPath(FILENAME).getPath();

		Ion.with(Slots.this)
				.load(_url)
				.write(new File(path))
				.setCallback(new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File file) {
						if ((file == null) ) {

							downloadError();

						} else {
							String md5_file = getMD5EncryptedString(file.getPath());

							// The comparison is case-sensitive, and getMD5EncryptedString returns
							// lowercase hex, so the server hash has to be lowercase to match.
							if (_md5_server.equals(md5_file)){
								try {
									// "" is passed as the destination, but unzip places entries
									// through getFileStreamPath regardless.
									unzip(getBaseContext().getFileStreamPath(FILENAME).getPath(), "");
									downloadEnded();
								} catch (IOException e1) {
									e1.printStackTrace();

									downloadError();
								}
							}else{

								downloadError();
							}


						}
					}
				});
	}

	/**
	 * Feeds the file to an MD5 digest in 1024-byte chunks and returns 32 lowercase hex characters.
	 */
	private String getMD5EncryptedString(String encTarget){
		MessageDigest mdEnc = null;
		try {
			mdEnc = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(encTarget);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		byte[] data = new byte[1024];
		int read = 0;
		try {
			while ((read = fis.read(data)) != -1) {
				mdEnc.update(data, 0, read);
			};
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		byte[] mdbytes = mdEnc.digest();

		//convert the bytes to hex format
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < mdbytes.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps a leading zero:
			// byte 0x0A gives 0x10A, then "10a", then "0a".
			sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
		}

		return sb.toString();
	}

	/**
	 * Free space in whole MiB, truncated; for example, 10,000 blocks of 4096 bytes is 40,960,000
	 * bytes, which gives 39.
	 */
	private long sd_card_free() {
		File path = getFilesDir();
		StatFs stat = new StatFs(path.getPath());

		int availBlocks = stat.getAvailableBlocks();
		int blockSize = stat.getBlockSize();

		// Both values are cast before multiplying, so the product is computed in long and can't
		// overflow int.
		long free_memory = (long)availBlocks * (long)blockSize;

		return free_memory / 1024 / 1024;
	}

	/**
	 * Resets the busy flag so a new download can start, then informs the engine on the GL thread.
	 */
	void downloadError() {

		Log.i("SLOTS DOWNLOAD::", "ERROR");

			onDonwloadAtlas = false;

			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					downloadAtlasError();
				}

		});

	}

	private void downloadPlis() {

	}

	void downloadPlis2() {

	}

	void downloadSounds() {

	}

	void downloadPng() {

	}

	void downloadPng2() {

	}

	/**
	 * Clears the busy flag, empties the cache directory, then reports both request indices to the
	 * engine.
	 */
	void downloadEnded() {

		onDonwloadAtlas = false;

		deleteCache(this);

		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				downloadAtlasEnded(download_atlas_number,download_atlas_i);
			}

		});
	}

	public void openURLС(final String _url) {

		Log.i("SLOTS URL::", String.valueOf(_url));

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(_url)));
		// With no app able to handle ACTION_VIEW for this URI, startActivity throws
		// ActivityNotFoundException.
		startActivity(browserIntent);

	}

	public void loadInApp() {

		try {
			// Delegates to InAppHelper, which exists only on the instance whose onCreate did the
			// setup.
			inApp.loadInApp();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void buyInApp(String _inApp) {

		inApp.buyInApp(_inApp);

	}

	public void restoreInApp() {

		try {
			inApp.restoreInApp(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry whose name lacks __MACOSX is written to getFileStreamPath of its name;
	 * destDirectory is only created if missing and isn't used for output paths.
	 */
	public void unzip(String zipFilePath, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
		ZipEntry entry = zipIn.getNextEntry();
		// iterates over entries in the zip file
		while (entry != null) {
			String filePath = entry.getName();

			Log.i("SLOTS ZIP::",filePath);

			// skip macOS metadata entries
			if (!filePath.contains("__MACOSX")) {

				extractFile(zipIn, getBaseContext().getFileStreamPath(filePath).getPath());
			}

			// closeEntry skips whatever is left of the entry so getNextEntry starts at the next
			// header.
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}

		zipIn.close();
	}

	/**
	 * Extracts a zip entry (file entry)
	 */
	private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
		// Copies the current entry in 4 KB chunks until read returns -1 at the entry's end,
		// overwriting any existing file at that path.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		byte[] bytesIn = new byte[4096];
		int read = 0;
		while ((read = zipIn.read(bytesIn)) != -1) {
			bos.write(bytesIn, 0, read);
		}
		bos.close();
	}

	/**
	 * Exceptions are swallowed so that a cache cleanup failure doesn't stop downloadEnded from
	 * notifying the engine.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes children depth-first, stops at the first failure, and returns the result of deleting
	 * dir itself; a plain file goes straight to delete.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void integrationSDK() {
		// Starts the ad SDK with a key and a numeric flag; onResume, onPause and onDestroy forward
		// lifecycle events to it.
		AdToApp.initializeSDK(this, "ADTOAPP_SDK_KEY", 4);
	}

	public void openBanner() {
		Log.e("SLOTS SDK","OPEN BANNER CHARTBOOST");


		// Each call creates a new Timer, which shows the interstitial 6 seconds later on its own
		// background thread.
		Timer timer = new Timer();
		TimerTask action = new TimerTask() {

			@Override
			public void run() {
				AdToApp.showInterstitialAd("interstitial");
			}
		};
		timer.schedule(action,6000);
	}

	public void openOfferWall() {

	}

	private void onResumeSDK() {
		AdToApp.onResume(this);
	}

	@Override
	protected void onResume() {
		// The ad SDK is resumed before super.onResume, while onPause pauses it after
		// super.onPause.
		onResumeSDK();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		AdToApp.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdToApp.onDestroy(this);
		// Clears _this only when it is this instance, so destroying a duplicate instance leaves
		// the registered one in place.
		if (_this == this) {
			_this = null;
		}
	}

	/**
	 * Left empty, so the Back key does nothing.
	 */
	@Override
	public void onBackPressed() {

	}

	// =============================IN_APP========================

	public void testInApp(PendingIntent pendingIntent) {

		try {
			// Request code 1001 launches the purchase flow, and onActivityResult forwards its
			// result; if sending fails, the engine receives "ERROR".
			startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);

		} catch (IntentSender.SendIntentException e2) {

			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					completeBuyInApp("ERROR");
				}

			});
		}

	}

	public void testInApp2(PendingIntent pendingIntent) {

		try {
			// Same as testInApp but with request code 1003, which onActivityResult doesn't
			// forward.
			startIntentSenderForResult(pendingIntent.getIntentSender(), 1003, new Intent(), 0, 0, 0);

		} catch (IntentSender.SendIntentException e2) {

			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					completeBuyInApp("ERROR");
				}

			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1001 reaches InAppHelper; all other results are dropped.
		if (requestCode == 1001) {
			inApp.onActivityResultLol(requestCode, resultCode, data);
		}

	}
	// =============================IN_APP========================

	public void loadMoneyOfferWall() {

	}

	/**
	 * The native static methods below are implemented in the library loaded by the static
	 * initializer.
	 */
	public native static void openGameParseId();

	public native static void downloadAtlasEnded(int num, int i);

	public native static boolean getProVERSION();

	public native static boolean getTESTSERVERVERSION();

	public native static void completeBuyInApp(String inapp);

	public native static void completeLoadInApp(int count);

	public native static void openUpdateWindow(String version);

	public native static void downloadAtlasError();

	public native static void startTimer(Slots ac);

	public native static void iSopenBanner(boolean appStore, boolean appStoreBool, boolean chartboost,
			int chartboostNumber);

	public native static void otvetBonusTimeId(long temp_userId, long time_now);

	public native static long getUserLongLongTime();

	public native static void setUserSettingInteger(String key, int value);

	public native static void setUserSettingLonglong(String key, long value);

	public native static void setUserSettingString(String key, String value);

	public native static void setParseUserId(String user);

	public native static String numberToName(int number);

	public native static void completeOfferWall(int money);

	public native static void autorizeVKcomplete();

	public native static void autorizeVKerror();

	// =======LOCAL======

	public void pushLocal(int bonus_time) {

		// Notification.Builder.build needs API 16, so older devices schedule nothing; delays of
		// 100 seconds or less are skipped too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			if (bonus_time > 100) {
				// Seconds become milliseconds, so 3600 gives 3,600,000; the int product fits for
				// bonus_time up to 2,147,483.
				scheduleNotification(
						getNotification("The Wheel of Fortune is ready! Collect your bonus right now!"),
						bonus_time * 1000, 1);
			}

		}

	}

	private void scheduleNotification(Notification notification, int delay,int n_id) {

		Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, n_id);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused with the
		// new extras, and AlarmManager.set replaces any alarm set earlier with it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// elapsedRealtime keeps counting during sleep, and ELAPSED_REALTIME_WAKEUP wakes the
		// device when the delay ends.
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis,
				pendingIntent);
	}

	/**
	 * Tapping the notification reopens this activity through a one-shot PendingIntent, and
	 * auto-cancel removes the notification afterwards.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification getNotification(String content) {
		// Build notification
		Intent notificationIntent = new Intent(getContext(), Slots.class);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle("Book Of Pyramid - slots");
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.icon);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(PendingIntent.getActivity(
				getContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT));
		builder.setAutoCancel(true);
		return builder.build();
	}

}
