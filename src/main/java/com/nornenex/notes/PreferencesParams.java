/*
 * Shared string constants: the name of the preferences file and the key that stores the sort
 * order.
 */
package com.nornenex.notes;

class PreferencesParams {

	public static final String PREFERENCES_FILE = "Prefs";
	public static final String SORT_ORDER = "SortOrder";
	
}
