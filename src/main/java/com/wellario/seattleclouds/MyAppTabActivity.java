/*
 * Builds the app's tab bar from the shared App.appConfig, resolving each tab's page definition
 * into an activity intent chosen by page type and adding it as a tab with its configured icon and
 * label. If the config is missing, onCreate hands control to AppStarterActivity instead and
 * finishes. Reload and sync both start a fresh launch and keep the current tab in the static
 * selectedTabIndex, which the next loadContent applies and then resets. Other code can set the
 * static needsContentReload to ask for a rebuild on the next resume, and the options menu offers a
 * sync action when App.syncEnabled is true.
 */
package com.wellario.seattleclouds;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import com.wellario.feedback.MultiMapActivity;
import com.wellario.modules.notes.NotesListActivity;
import com.wellario.modules.search.SearchActivity;
import com.wellario.modules.starbucks.CardsListActivity;
import com.wellario.seattleclouds.mosaic.MosaicActivity;

public class MyAppTabActivity extends TabActivity {
	private static final String TAG = "MyAppTabActivity";
	private TabHost tabHost;
	/**
	 * Static so the value outlives this instance: reloadContent and the sync action store the
	 * current tab here before relaunching, and loadContent applies it once and then resets it to
	 * 0.
	 */
	private static int selectedTabIndex = 0;
	
	/**
	 * When true, the next onResume clears it and rebuilds the tabs through reloadContent.
	 */
	public static boolean needsContentReload = false;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// finish() does not stop this method, so the null check below is what keeps the layout
    	// from loading when a refresh was started.
    	refreshAppIfNeeded();

    	if(App.appConfig != null) {
	        setContentView(R.layout.main);
	        
	        loadContent();
    	}
    }    

	public void loadContent() {
        try {
        	MyAppConfig appConfig = App.appConfig;
	        
			tabHost = getTabHost();
			
			// Tabs are numbered from 1 to getTabsNumber() inclusive, and each looks up the page
			// keyed "tabN.html". For example, tab 2 uses "tab2.html". A count of 0 adds no tabs.
			for(int i=1; i<=App.appConfig.getTabsNumber(); i++) {
				Page pageDefinition = appConfig.getPages().get("tab"+i+".html");
				
				if(pageDefinition != null && pageDefinition.getPagetype().equals("login")) {
					// A non-null redirect URL replaces the login page with the page named by its
					// last path segment. For example, ".../pages/page5.html" yields "page5.html".
					// If that id is not in the pages map, pageDefinition becomes null and the tab
					// falls through to the web view branch.
					String redirectURL = App.checkSessionAndGetRedirectURLForPage(pageDefinition);
					
					if(redirectURL!=null) {
						String [] redirectURLParts = redirectURL.split("\\/");
						String currentPageId = redirectURLParts[redirectURLParts.length-1];
						pageDefinition = appConfig.getPages().get(currentPageId);
					}
				}
				
		        Intent intent = null;
				
		        // The branches are tested in order and the first match wins. A null pageDefinition
		        // skips all of them and reaches the final else.
		        if(pageDefinition != null && pageDefinition.getPagetype().equalsIgnoreCase("mosaic")) {		        	

		        	intent =  new Intent().setClass(this, MosaicActivity.class);

		        	intent.putParcelableArrayListExtra("mosaicimages", pageDefinition.mosaicImages);
		            
		        } else if(pageDefinition != null && pageDefinition.getPagetype().equalsIgnoreCase("feedback")) {

		            intent =  new Intent(this, com.wellario.feedback.FeedbackActivity.class);

		            intent.putParcelableArrayListExtra("feedbackfields", pageDefinition.fields);
		            intent.putExtra("headerimage", pageDefinition.getHeaderimage());
		            intent.putExtra("pageid", pageDefinition.getPageid());
					intent.putExtra("sendtoaddress", pageDefinition.getSendtoaddress());
					intent.putExtra("submitbutton", pageDefinition.getSubmitbutton());
					intent.putExtra("confirmmessage", pageDefinition.getConfirmmessage());

		        } else if(pageDefinition != null && pageDefinition.getPagetype().equalsIgnoreCase("map")) {
		        	
		        	intent = new Intent(this, MultiMapActivity.class);

		        	intent.putParcelableArrayListExtra("locationsList", pageDefinition.locationsArray);
		        	
		    	} else if(pageDefinition != null && pageDefinition.getPagetype().equalsIgnoreCase("starbuckscards")) {
		    		
					intent = new Intent(this, CardsListActivity.class);
					
					// The resulting path has the form <protected storage
					// path>/starbucks/<pageid>.cfg, so each cards page gets its own file.
					StringBuilder sb = new StringBuilder();
	    			sb.append(App.getAppProtectedStoragePath());
	    			sb.append("/starbucks/");
	    			sb.append(pageDefinition.getPageid());
					sb.append(".cfg");
	    			String cardsStoreFolderPath = sb.toString();
					
					intent.putExtra("storePath", cardsStoreFolderPath);
					
				} else if(pageDefinition != null && (pageDefinition.getPagetype().equalsIgnoreCase("feedback") || pageDefinition.getPagetype().equalsIgnoreCase("locationfinder"))) {
						
			            intent =  new Intent(this, com.wellario.feedback.FeedbackActivity.class);

			            intent.putParcelableArrayListExtra("feedbackfields", pageDefinition.fields);
			            intent.putExtra("headerimage", pageDefinition.getHeaderimage());
			            intent.putExtra("pageid", pageDefinition.getPageid());
						intent.putExtra("sendtoaddress", pageDefinition.getSendtoaddress());
						intent.putExtra("submitbutton", pageDefinition.getSubmitbutton());
						intent.putExtra("confirmmessage", pageDefinition.getConfirmmessage());
						
						String pageid = pageDefinition.getPageid();
						
						// The page id is read as a URI so that its query string can carry
						// coordinates. For example, "finder.html?lat=47.6&long=-122.3" gives lat
						// 47.6 and lng -122.3.
						Uri pageidUri = Uri.parse( pageid );
						
						String newlat = pageidUri.getQueryParameter("lat");
						String newlng = pageidUri.getQueryParameter("long");
						
						// 1000.0 is outside any valid latitude or longitude. It is sent when
						// either parameter is missing or cannot be parsed.
						Double lat = 1000.0;
						Double lng = 1000.0;
						
						if(newlat!=null && newlng!=null) {
							try {
								lat = Double.parseDouble(newlat);
								lng = Double.parseDouble(newlng);
								
							}catch(NumberFormatException e) {
								// Both values are reset, even if latitude parsed before longitude
								// failed, so a half-parsed pair is never sent.
								lat = 1000.0;
								lng = 1000.0;
							}
						}

						intent.putExtra("latitude", lat);
			            intent.putExtra("longitude", lng);
			            intent.putExtra("resultType", pageDefinition.getResultType());
			            intent.putExtra("showLocationPicker", pageDefinition.isShowLocationPicker());

		        }							
		        // search page type
		        else if(pageDefinition != null && pageDefinition.getPagetype().equalsIgnoreCase("search")) {
					intent = new Intent(this, SearchActivity.class);
					intent.putExtra( "indexFileName", "indexpage.plist" );
				} else if(pageDefinition != null && pageDefinition.getPagetype().equalsIgnoreCase("notes")) {
					
					// Joining username, app id and page id gives each user a separate notes store
					// for each notes page.
					String notesStoreId = App.username + "-" + App.appId + "-" + pageDefinition.getPageid();
					intent = new Intent(this, NotesListActivity.class);
					intent.putExtra("storeId", notesStoreId);
				} else {
	                // This branch handles unrecognised page types and tabs with no page
	                // definition. The latter load the raw "tabN.html" resource.
	                intent = new Intent().setClass(this, WebViewActivity.class);
    		
	                if(pageDefinition != null) {
	                	intent.putExtra("url", App.getResourceUrl(pageDefinition.getPageid()));
	                } else {
	                	intent.putExtra("url", App.getResourceUrl("tab" + i + ".html"));
	                }
	                
	                intent.putExtra("isOnTab", true);
		        }
	            
	        	// The icon and label come from the props keys "tabNicon" and "tabNtext". A missing
	        	// label falls back to "Tab N".
	        	Drawable tabIcon = App.getScaledDrawableResource(appConfig.getProps().get("tab" + i + "icon"));
	        	String tabText = appConfig.getProps().get("tab" + i + "text");
	        
	        	if(tabText == null) {
	        		tabText = "Tab " + i;
	        	}
	        
	        	// Initialize a TabSpec for each tab and add it to the TabHost
	        	// FLAG_ACTIVITY_CLEAR_TOP on every tab's intent keeps a tab from stacking a second
	        	// copy of its activity when the tab is rebuilt.
	        	TabHost.TabSpec spec = tabHost.newTabSpec("tab"+i+".html").setIndicator(tabText, tabIcon).setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	        	
	        	tabHost.addTab(spec);
			}
	        
	        // The saved tab is restored and then cleared, so later launches start on the first
	        // tab.
	        tabHost.setCurrentTab(selectedTabIndex);
	        
	        selectedTabIndex = 0;
        } catch(Exception e) {
        	Log.e(TAG, "loadContent: "+e.toString(), e);
        }	
	}
	
	public void reloadContent() {
		// The current tab is saved before the relaunch so that the new build reopens on it.
		selectedTabIndex = tabHost.getCurrentTab();

		Intent intent = new Intent(this, MyAppTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}
	
	/**
	 * This method runs only when the shared config is absent. It sends the user through
	 * AppStarterActivity, marked as started from inside the app, and closes this screen.
	 */
	private void refreshAppIfNeeded() {
		if(App.appConfig == null) {
			Log.v(TAG, "Refreshing the app...");
			
			Intent intent = new Intent(this, AppStarterActivity.class);
			intent.putExtra("startedInApp", true);
			startActivity(intent);			
			finish();
		}
	}
	
    /**
     * Unlike refreshAppIfNeeded, this method restarts through the starter unconditionally. The
     * caller saves the tab index first.
     */
    private void syncContent() {
		Intent intent = new Intent(this, AppStarterActivity.class);
		intent.putExtra("startedInApp", true);
		startActivity(intent);
		
		finish();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Returning false keeps the menu from being shown when sync is disabled.
    	boolean result = true;

    	if(!App.syncEnabled) {
    		result = false;
    	} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.sync, menu);
    	}
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    
	    switch (item.getItemId()) {
	    case R.id.menu_item_sync:
	    	selectedTabIndex = tabHost.getCurrentTab();
	    	syncContent();
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	        break;
	    }
	    
	    return result;
	}

	@Override
	protected void onResume() {
		if(needsContentReload) {
			// The flag is cleared before reloading so that one request causes only one rebuild.
			needsContentReload = false;
			
			reloadContent();
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The shared players are stopped whenever this activity is destroyed, and that includes
		// the finish() calls made by sync and refresh.
		App.soundEffectsPlayer.stop();
		App.backgroundMediaPlayer.stop();
		
		super.onDestroy();
	}	
}
