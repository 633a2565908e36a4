/*
 * Declares the note storage contract: listing and searching notes in one of the three sort orders
 * below, and fetching, inserting, updating and deleting notes by id.
 */
package com.nornenex.notes.data;

import java.util.ArrayList;

public interface DataRepository {

	// Sort orders
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_CREATION_DATE = 2;
	public static final int SORT_BY_MODIFICATION_DATE = 3;

	public ArrayList<Note> getAllNotes(int sortOrder);

	public ArrayList<Note> searchNotes(String searchString, int sortOrder);

	public Note getNoteById(long noteId);

	public long insertNote(String content);

	public boolean updateNoteContent(long noteId, String content);

	public boolean deleteNote(long noteId);
	
	public Note createEmptyNote();
	
	public void close();

}
