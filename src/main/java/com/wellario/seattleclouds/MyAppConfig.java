/*
 * Parses the config JSON into a map of string props, the tab count and a map of pages. A missing
 * "props" object or "pages" array throws JSONException. A tabsnumber that is absent or not numeric
 * gives zero.
 */
package com.wellario.seattleclouds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyAppConfig {
	private int tabsNumber;
	private Map<String, String> props = new HashMap<String, String>();
	private Map<String, Page> pages = new HashMap<String, Page>();

	public MyAppConfig(JSONObject json) throws JSONException {
		JSONObject propsJson = json.getJSONObject("props");
		for(Iterator<String> keys = propsJson.keys(); keys.hasNext();) {
			String key = keys.next();
			props.put(key, propsJson.getString(key));
		}
		tabsNumber = propsJson.optInt("tabsnumber");

		JSONArray pagesJson = json.getJSONArray("pages");
		for(int i=0; i<pagesJson.length(); i++) {
			// Pages that share an id before the "?" replace one another, e.g. "tab6.html?lat=1" is
			// stored under "tab6.html".
			Page page = new Page(pagesJson.getJSONObject(i));
			// Found by the id without its query, which a location finder's id has.
			pages.put(page.getPageid().split("\\?")[0], page);
		}
	}

	public int getTabsNumber() {
		return tabsNumber;
	}

	public Map<String, String> getProps() {
		return props;
	}

	/**
	 * Returns the live map, so a put here changes what later lookups find.
	 */
	public Map<String, Page> getPages() {
		return pages;
	}
}
