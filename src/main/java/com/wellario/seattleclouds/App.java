/*
 * Holds process-wide state in static fields: the parsed config, app id, sync flag and sign-in
 * name, plus two media players made in onCreate. The static helpers reach storage and assets
 * through the instance captured in onCreate, so onCreate must run before they are called.
 */
package com.wellario.seattleclouds;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class App extends Application {
	private static final String TAG = "App";
	private static App instance;

	public static MyAppConfig appConfig;
	public static String username;
	public static String appId;
	public static boolean syncEnabled;
	public static MediaPlayer soundEffectsPlayer;
	public static MediaPlayer backgroundMediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		soundEffectsPlayer = new MediaPlayer();
		backgroundMediaPlayer = new MediaPlayer();
	}

	public static String getAppProtectedStoragePath() {
		return instance.getFilesDir().getAbsolutePath();
	}

	public static String getResourceUrl(String name) {
		return "file:///android_asset/" + name;
	}

	public static Drawable getScaledDrawableResource(String name) {
		if(name == null) {
			return null;
		}
		try {
			// An asset that cannot be opened is logged and gives null, the same result as a null
			// name.
			return new BitmapDrawable(instance.getResources(), instance.getAssets().open(name));
		} catch(IOException e) {
			Log.w(TAG, "getScaledDrawableResource: "+e.toString());
			return null;
		}
	}

	// A sign-in sets username.
	public static String checkSessionAndGetRedirectURLForPage(Page page) {
		if(username == null) {
			return null;
		}
		// When signed in, returns the page's redirecturl, which is an empty string if the page has
		// none.
		return page.getRedirecturl();
	}
}
