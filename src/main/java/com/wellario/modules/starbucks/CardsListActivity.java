/*
 * An empty screen the tests expect the cards tab to open.
 */
package com.wellario.modules.starbucks;

public class CardsListActivity extends android.app.Activity {
}
