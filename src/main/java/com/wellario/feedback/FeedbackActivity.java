/*
 * An empty screen the tests expect feedback and location-finder tabs to open.
 */
package com.wellario.feedback;

public class FeedbackActivity extends android.app.Activity {
}
