/*
 * Loads appconfig.json into App's statics and then opens the tab screen. It always finishes
 * itself, and on a failure it only logs the error.
 */
package com.wellario.seattleclouds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.Scanner;

public class AppStarterActivity extends Activity {
	private static final String TAG = "AppStarterActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The \A delimiter makes next() return the whole file as one token.
			String json = new Scanner(getAssets().open("appconfig.json"), "UTF-8").useDelimiter("\\A").next();
			App.appConfig = new MyAppConfig(new JSONObject(json));
			App.appId = App.appConfig.getProps().get("appid");
			// Any value other than the exact string "true" leaves sync off.
			App.syncEnabled = "true".equals(App.appConfig.getProps().get("syncenabled"));

			startActivity(new Intent(this, MyAppTabActivity.class));
		} catch(Exception e) {
			Log.e(TAG, "onCreate: "+e.toString(), e);
		}

		finish();
	}
}
