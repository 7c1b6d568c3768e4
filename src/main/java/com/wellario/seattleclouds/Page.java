/*
 * Wraps one page's JSON object. The getters read single fields with org.json's opt defaults, which
 * are an empty string or false. The constructor turns three arrays of objects into lists of string
 * Bundles. The getters read the kept JSON on each call, while the three lists are built once.
 */
package com.wellario.seattleclouds;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class Page {
	private JSONObject json;

	public ArrayList<Bundle> mosaicImages;
	public ArrayList<Bundle> fields;
	public ArrayList<Bundle> locationsArray;

	public Page(JSONObject json) {
		this.json = json;
		mosaicImages = getBundles("mosaicimages");
		fields = getBundles("fields");
		locationsArray = getBundles("locations");
	}

	/**
	 * Each array entry becomes a Bundle holding its fields as strings. A missing or non-array key
	 * gives an empty list rather than null.
	 */
	private ArrayList<Bundle> getBundles(String key) {
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		JSONArray items = json.optJSONArray(key);
		for(int i=0; items != null && i<items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			Bundle bundle = new Bundle();
			for(Iterator<String> names = item.keys(); names.hasNext();) {
				String name = names.next();
				// optString turns numbers and booleans into text, e.g. 47.6 becomes "47.6".
				bundle.putString(name, item.optString(name));
			}
			bundles.add(bundle);
		}
		return bundles;
	}

	public String getPageid() {
		return json.optString("pageid");
	}

	public String getPagetype() {
		return json.optString("pagetype");
	}

	public String getHeaderimage() {
		return json.optString("headerimage");
	}

	public String getSendtoaddress() {
		return json.optString("sendtoaddress");
	}

	public String getSubmitbutton() {
		return json.optString("submitbutton");
	}

	public String getConfirmmessage() {
		return json.optString("confirmmessage");
	}

	public String getResultType() {
		return json.optString("resulttype");
	}

	public boolean isShowLocationPicker() {
		return json.optBoolean("showlocationpicker");
	}

	public String getRedirecturl() {
		return json.optString("redirecturl");
	}
}
