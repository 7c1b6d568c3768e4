/*
 * Robolectric tests of the launch path and the tab screen. A helper runs AppStarterActivity, takes
 * the intent it started and builds MyAppTabActivity from it. Each test then checks a tab's content
 * intent, the sync menu, a reload or teardown. Expected values come from the bundled
 * appconfig.json, which each launch parses again into App's statics.
 */
package com.wellario.seattleclouds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellario.feedback.*;
import com.wellario.modules.notes.*;
import com.wellario.modules.search.*;
import com.wellario.modules.starbucks.*;
import com.wellario.seattleclouds.mosaic.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MyAppTabActivityTest {
	/**
	 * Runs the starter through setup, asserts that it finished itself, and returns the intent it
	 * started.
	 */
	private Intent launch(Intent intent) {
		AppStarterActivity starter = Robolectric.buildActivity(AppStarterActivity.class, intent).setup().get();
		assertTrue(starter.isFinishing());
		return shadowOf(starter).getNextStartedActivity();
	}

	private ActivityController<MyAppTabActivity> tabScreen(Intent intent) {
		return Robolectric.buildActivity(MyAppTabActivity.class, intent).setup();
	}

	/**
	 * Finds tab i by its tag, e.g. "tab3.html". Each call builds a fresh tab screen.
	 */
	private ShadowTabHost.ShadowTabSpec spec(Intent intent, int i) {
		return shadowOf(shadowOf(tabScreen(intent).get().getTabHost()).getSpecByTag("tab" + i + ".html"));
	}

	// What tab i opens; json replaces its shipped page.
	private Intent tab(int i, String json) throws Exception {
		// Launching parses the config again, so a replaced page lasts only until the next call.
		Intent intent = launch(null);
		if(json != null) {
			App.appConfig.getPages().put("tab" + i + ".html", new Page(new JSONObject(json)));
		}
		return spec(intent, i).getContentAsIntent();
	}

	/**
	 * Extras come as name/value pairs and are compared as strings, e.g. ("isOnTab", "true").
	 * Because String.valueOf is used, a missing extra compares as "null".
	 */
	private void assertOpens(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for(int i=0; i<extras.length; i+=2) {
			assertEquals(extras[i+1], String.valueOf(intent.getExtras().get(extras[i])));
		}
	}

	@Test
	public void startOpensTabScreen() {
		assertOpens(launch(null), MyAppTabActivity.class);
	}

	@Test
	public void tabScreenWithoutConfigRestartsApp() {
		// Clearing the config imitates a process that has not run the starter.
		App.appConfig = null;
		MyAppTabActivity activity = Robolectric.buildActivity(MyAppTabActivity.class).create().get();
		assertOpens(shadowOf(activity).getNextStartedActivity(), AppStarterActivity.class, "startedInApp", "true");
		assertTrue(activity.isFinishing());
		assertNull(activity.findViewById(android.R.id.tabhost));
	}

	@Test
	public void tabsTakeLabelAndIcon() {
		Intent intent = launch(null);
		assertEquals("Home", spec(intent, 1).getIndicatorLabel());
		assertNotNull(spec(intent, 1).getIndicatorIcon());
		assertEquals("Tab 7", spec(intent, 7).getIndicatorLabel());
		assertNull(spec(intent, 9).getIndicatorIcon());
	}

	@Test
	public void webTab() throws Exception {
		Intent intent = tab(1, null);
		assertOpens(intent, WebViewActivity.class, "isOnTab", "true");
		// The first child of the content view is the WebView the activity set.
		ViewGroup content = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(android.R.id.content);
		assertEquals("file:///android_asset/tab1.html", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void mosaicTab() throws Exception {
		// List extras are compared through their toString, with one Bundle for each array entry of
		// the page.
		assertOpens(tab(2, null), MosaicActivity.class, "mosaicimages", "[Bundle[{image=mosaic.png, caption=Red}]]");
	}

	@Test
	public void feedbackTab() throws Exception {
		assertOpens(tab(3, null), FeedbackActivity.class, "feedbackfields", "[Bundle[{name=email, type=text}]]", "headerimage", "feedback.png",
				"pageid", "tab3.html", "sendtoaddress", "team@example.com", "submitbutton", "Send", "confirmmessage", "Thank you");
	}

	@Test
	public void mapTab() throws Exception {
		assertOpens(tab(4, null), MultiMapActivity.class, "locationsList", "[Bundle[{lat=47.6, long=-122.3, title=Office}]]");
	}

	@Test
	public void cardsTab() throws Exception {
		// The expected path joins the files dir, a starbucks folder, and the page id followed by
		// ".cfg".
		assertOpens(tab(5, null), CardsListActivity.class, "storePath", App.getAppProtectedStoragePath() + "/starbucks/tab5.html.cfg");
	}

	@Test
	public void locationFinderTab() throws Exception {
		assertOpens(tab(6, null), FeedbackActivity.class, "latitude", "47.6", "longitude", "-122.3", "resultType", "list", "showLocationPicker", "true");
		// Neither query gives a numeric lat and long: one has a non-numeric lat and the other has
		// no long. Both give 1000.0 for each coordinate.
		for(String pageid : new String[] {"tab6.html?lat=n&long=2", "tab6.html?lat=1"}) {
			// The page is stored under the plain tag, while its own pageid keeps the query under
			// test.
			assertOpens(tab(6, "{pageid: '" + pageid + "', pagetype: 'locationfinder'}"), FeedbackActivity.class, "latitude", "1000.0", "longitude", "1000.0");
		}
	}

	@Test
	public void searchTab() throws Exception {
		assertOpens(tab(7, null), SearchActivity.class, "indexFileName", "indexpage.plist");
	}

	@Test
	public void notesTab() throws Exception {
		assertOpens(tab(8, null), NotesListActivity.class, "storeId", "null-demo-tab8.html");
	}

	@Test
	public void loginTab() throws Exception {
		assertOpens(tab(9, null), WebViewActivity.class, "url", "file:///android_asset/tab9.html");
		// Signing in makes the login tab open its redirecturl asset instead of its own page.
		App.username = "ann";
		assertOpens(tab(9, null), WebViewActivity.class, "url", "file:///android_asset/welcome.html");
		assertOpens(tab(9, "{pageid: 'tab9.html', pagetype: 'login', redirecturl: 'a/gone.html'}"), WebViewActivity.class, "url", "file:///android_asset/tab9.html");
		// Resets the static sign-in so that later tests start signed out.
		App.username = null;
	}

	@Test
	public void syncReopensOnCurrentTabOnce() {
		MyAppTabActivity activity = tabScreen(launch(null)).get();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// Index 3 is the fourth tab, and the sync restart must carry it over.
		activity.getTabHost().setCurrentTab(3);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_sync)));
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertOpens(intent, AppStarterActivity.class, "startedInApp", "true");
		// The first relaunch from the same intent opens on tab 3 and the second opens on tab 0, so
		// the saved tab is used only once.
		assertEquals(3, tabScreen(launch(intent)).get().getTabHost().getCurrentTab());
		assertEquals(0, tabScreen(launch(intent)).get().getTabHost().getCurrentTab());
		// syncEnabled stays false here until the next launch reads it from the config again.
		App.syncEnabled = false;
		assertFalse(activity.onCreateOptionsMenu(menu));
	}

	@Test
	public void reloadRestartsOnCurrentTabOnce() {
		ActivityController<MyAppTabActivity> controller = tabScreen(launch(null));
		controller.get().getTabHost().setCurrentTab(2);
		// The static flag makes the next resume restart the screen. Two pause and resume rounds
		// check that the restart happens only once.
		MyAppTabActivity.needsContentReload = true;
		controller.pause().resume().pause().resume();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		// Compares the whole flags int, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		// The restart intent carries the current tab itself, without going through the starter.
		assertEquals(2, tabScreen(intent).get().getTabHost().getCurrentTab());
	}

	@Test
	public void leavingStopsPlayers() {
		// destroy() drives the screen through to teardown, which must stop both shared players.
		tabScreen(launch(null)).destroy();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(App.soundEffectsPlayer).getState());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(App.backgroundMediaPlayer).getState());
	}
}
