/*
 * Holds the request code that pairs launching the note editor with its result.
 */
package com.nornenex.notes;

class ActivityResults {

	public static final int REQUEST_SHOW_NOTES = 31337;
	
}
