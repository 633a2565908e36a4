/*
 * Stores notes in a local SQLite table through SQLiteOpenHelper, and opens the database on the
 * first operation rather than in the constructor. Every query and write method first calls
 * performLazyOpen. The list and lookup methods then build a selection and an ORDER BY string, read
 * rows through a cursor by fixed column indexes, and wrap each row in a Note. Writes stamp dates
 * as epoch milliseconds. close releases the connection and clears the open flag, so a later call
 * opens it again.
 */
package com.nornenex.notes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseRepository implements DataRepository {

	// ///////////////////////////////////////////////////////////////////////
	// //// SQL Database and tables definitions
	private static final String DATABASE_FILE = "BlackOnWhite.db";
	/**
	 * Passed to the helper, which uses it to decide between onCreate and onUpgrade when the file
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 2;
	private Context context;

	private static class NoteTable {
		public static final String TABLE = "Note";

		public static final String ID = "NoteID";
		/**
		 * Each *_COLUMN index is a position in SELECT_ALL, not in the table definition, so the two
		 * must change together.
		 */
		public static final int ID_COLUMN = 0;

		public static final String CONTENT = "Content";
		public static final int CONTENT_COLUMN = 1;

		public static final String FOLDER_ID = "FolderID";
		public static final String CREATION_DATE = "CreationDate";
		public static final int CREATION_DATE_COLUMN = 3;

		public static final String MODIFICATION_DATE = "ModificationDate";
		public static final int MODIFICATION_DATE_COLUMN = 4;

		/**
		 * This column order fixes the *_COLUMN indexes. FolderID sits at index 2 and is never
		 * read.
		 */
		public static final String[] SELECT_ALL = new String[] { ID, CONTENT,
				FOLDER_ID, CREATION_DATE, MODIFICATION_DATE };

		/**
		 * Runs once, from DatabaseHelper.onCreate, when the database file does not exist yet;
		 * FolderID is never written by this class.
		 */
		public static final String CREATE_SQL = "CREATE TABLE Note ( "
				+ "    NoteID INTEGER PRIMARY KEY AUTOINCREMENT " + "    ,"
				+ CONTENT
				+ " TEXT \t" + "   ,"
				+ FOLDER_ID + " INTEGER " + "    ,"
				+ CREATION_DATE + " INTEGER " + "    ,"
				+ MODIFICATION_DATE + " INTEGER " + ")";

		/**
		 * Builds the WHERE clause by concatenating the numeric id, e.g. 42 gives NoteID=42; a long
		 * cannot carry quotes, so no escaping is needed.
		 */
		public static String WhereID(long noteID) {
			return ID + "=" + noteID;
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(NoteTable.CREATE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	// ///////////////////////////////////////////////////////////////////
	// ///////////// Class instantiation and closure

	private boolean isDatabaseOpen = false;

	/**
	 * Only keeps the context; the helper and database are not created until performLazyOpen runs.
	 */
	public DatabaseRepository(Context context) {
		this.context = context;
	}

	// ////////////////////////////////////////////////////////////////
	// ////////// Operations on database

	@Override
	public ArrayList<Note> getAllNotes(int sortOrder) {
		performLazyOpen();
		// Sort order
		String sortString;
		// Name sorts ascending by full content, the date orders sort newest first, and any
		// unrecognised value falls back to newest modification first.
		if (sortOrder == SORT_BY_NAME)
			sortString = NoteTable.CONTENT;
		else if (sortOrder == SORT_BY_MODIFICATION_DATE)
			sortString = NoteTable.MODIFICATION_DATE + " DESC";
		else if (sortOrder == SORT_BY_CREATION_DATE)
			sortString = NoteTable.CREATION_DATE + " DESC";
		else
			sortString = NoteTable.MODIFICATION_DATE + " DESC";

		Cursor cursor = db.query(NoteTable.TABLE, NoteTable.SELECT_ALL, null,
				null, null, null, sortString);

		ArrayList<Note> list = new ArrayList<Note>();
		// Only presizes the list and does not limit the number of rows read.
		list.ensureCapacity(100);

		// moveToFirst returns false on an empty result, so an empty list is returned without
		// reading any row.
		if (cursor.moveToFirst()) {
			do {
				Note note = new Note(cursor.getLong(NoteTable.ID_COLUMN),
						cursor.getString(NoteTable.CONTENT_COLUMN),
						new Date(cursor.getLong(NoteTable.CREATION_DATE_COLUMN)),
						new Date(cursor.getLong(NoteTable.MODIFICATION_DATE_COLUMN)));
				list.add(note);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	@Override
	public ArrayList<Note> searchNotes(String pattern, int sortOrder) {
		performLazyOpen();

		// Where string
		String substr = pattern.replace("'", "''");
		// Single quotes are doubled before the pattern is put in the literal, so it's becomes
		// it''s; the pattern is matched anywhere in the content.
		String selection = NoteTable.CONTENT + " LIKE '%" + substr + "%'";
		// Sort order
		String sortString;
		if (sortOrder == SORT_BY_NAME)
			sortString = NoteTable.CONTENT;
		else if (sortOrder == SORT_BY_MODIFICATION_DATE)
			sortString = NoteTable.MODIFICATION_DATE + " DESC";
		else if (sortOrder == SORT_BY_CREATION_DATE)
			sortString = NoteTable.CREATION_DATE + " DESC";
		else
			sortString = NoteTable.MODIFICATION_DATE + " DESC";

		Cursor cursor = db.query(NoteTable.TABLE, NoteTable.SELECT_ALL,
				selection, null, null, null, sortString);

		ArrayList<Note> list = new ArrayList<Note>();
		list.ensureCapacity(100);

		if (cursor.moveToFirst()) {
			do {
				Note note = new Note(cursor.getLong(NoteTable.ID_COLUMN),
						cursor.getString(NoteTable.CONTENT_COLUMN),
						new Date(cursor.getLong(NoteTable.CREATION_DATE_COLUMN)),
						new Date(cursor.getLong(NoteTable.MODIFICATION_DATE_COLUMN)));
				list.add(note);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	@Override
	public Note getNoteById(long noteID) {
		performLazyOpen();

		Cursor cursor = db.query(NoteTable.TABLE, NoteTable.SELECT_ALL,
				NoteTable.WhereID(noteID), null, null, null, null);
		Note note = null;
		// Returns null when no row has that id; the cursor is closed on both paths.
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			note = new Note(cursor.getLong(NoteTable.ID_COLUMN),
					cursor.getString(NoteTable.CONTENT_COLUMN),
					new Date(cursor.getLong(NoteTable.CREATION_DATE_COLUMN)),
					new Date(cursor.getLong(NoteTable.MODIFICATION_DATE_COLUMN)));
		}
		cursor.close();
		return note;
	}

	@Override
	public long insertNote(String content) {
		performLazyOpen();

		Date date = new Date();
		// The same millisecond value goes to both date columns, so a new note has equal creation
		// and modification dates.
		Long dateLong = date.getTime();

		ContentValues noteValues = new ContentValues();
		noteValues.put(NoteTable.CONTENT, content);
		noteValues.put(NoteTable.CREATION_DATE, dateLong);
		noteValues.put(NoteTable.MODIFICATION_DATE, dateLong);
		// Returns the new NoteID, or -1 if SQLite reports an insert failure.
		return db.insert(NoteTable.TABLE, null, noteValues);
	}

	@Override
	public boolean updateNoteContent(long noteID, String content) {
		performLazyOpen();

		ContentValues noteValues = new ContentValues();
		noteValues.put(NoteTable.CONTENT, content);
		// Only content and modification date change; creation date is left as stored.
		noteValues.put(NoteTable.MODIFICATION_DATE, new Date().getTime());
		// True only if a row with that id existed and was updated.
		return db.update(NoteTable.TABLE, noteValues,
				NoteTable.WhereID(noteID), null) > 0;
	}

	@Override
	public boolean deleteNote(long noteID) {
		performLazyOpen();
		// True only if a row with that id was removed.
		return db.delete(NoteTable.TABLE, NoteTable.WhereID(noteID), null) > 0;
	}

	@Override
	public Note createEmptyNote() {
		// Builds an unsaved note with id 0 and null dates; nothing is written to the database.
		return new Note(0, "", null, null);
	}

	/**
	 * The first call creates the helper and a writable database, which creates the file and table
	 * if needed; later calls do nothing while the flag stays true.
	 */
	public void performLazyOpen() {
		if (!isDatabaseOpen) {
			dbHelper = new DatabaseHelper(context, DATABASE_FILE, null,
					DATABASE_VERSION);
			db = dbHelper.getWritableDatabase();
			isDatabaseOpen = true;
		}
	}

	@Override
	public void close() {
		// The flag is cleared even when nothing was open, so the next operation reopens through
		// performLazyOpen.
		if (db != null && isDatabaseOpen)
			db.close();
		isDatabaseOpen = false;
	}

}
