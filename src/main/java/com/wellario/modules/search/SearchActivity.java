/*
 * An empty screen the tests expect the search tab to open.
 */
package com.wellario.modules.search;

public class SearchActivity extends android.app.Activity {
}
