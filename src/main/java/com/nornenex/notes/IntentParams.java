/*
 * Extra keys ListsActivity puts on its launch Intent and NotesActivity reads back to rebuild the
 * same note list.
 */
package com.nornenex.notes;

class IntentParams {

	public static final String NOTE_ID = "NoteId";
	public static final String SORT_ORDER = "SortOrder";
	public static final String SEARCH_QUERY = "SearchQuery";
	public static final String HAS_SEARCH_QUERY = "HasSearchQuery";
	
}
