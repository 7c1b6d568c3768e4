/*
 * An empty screen the tests expect the notes tab to open.
 */
package com.wellario.modules.notes;

public class NotesListActivity extends android.app.Activity {
}
