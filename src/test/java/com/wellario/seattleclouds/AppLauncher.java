/*
 * Runs under Robolectric. The intent the starter started becomes the tab screen's intent, and tabs
 * are then read by the tags tab1.html, tab2.html and so on.
 */
package com.wellario.seattleclouds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The start (not run by `mvn test`): starts the launcher activity, follows it and prints the tabs.
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Replaces the launcher intent with the one the starter started, along with any extras it
		// set.
		intent = shadowOf(Robolectric.buildActivity(AppStarterActivity.class, intent).setup().get()).getNextStartedActivity();
		System.out.println("AppStarterActivity opened " + intent);
		TabHost tabHost = Robolectric.buildActivity(MyAppTabActivity.class, intent).setup().get().getTabHost();
		TabHost.TabSpec spec;
		// The loop stops at the first missing tag, so a gap in the numbering hides every later
		// tab.
		for(int i=1; (spec = shadowOf(tabHost).getSpecByTag("tab" + i + ".html")) != null; i++) {
			Intent content = shadowOf(spec).getContentAsIntent();
			System.out.println("Tab " + i + ": " + shadowOf(spec).getIndicatorLabel() + (shadowOf(spec).getIndicatorIcon() != null ? ", icon" : ", no icon")
					+ ", opens " + content.getComponent().getShortClassName() + " " + content.getExtras());
		}
	}
}
