/*
 * An empty screen the tests expect the map tab to open.
 */
package com.wellario.feedback;

public class MultiMapActivity extends android.app.Activity {
}
