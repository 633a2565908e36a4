/*
 * Runs NotesActivity as the list starts it. Covers adding, opening and editing notes, swiping
 * between notes, discard, delete, share, saving on stop, and surviving recreation. Each test
 * starts from the list and gets the NotesActivity through startedNotes. It types through an input
 * connection as a keyboard does. It then checks the repository, and the list rows after the result
 * has gone back to the list.
 */
package com.nornenex.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nornenex.notes.data.DataRepository;
import com.nornenex.notes.data.Note;
import com.nornenex.notes.view.NoteView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NotesActivityTest extends AppTestBase {

	private static NoteView current(ActivityController<NotesActivity> notes) {
		// Finds the NoteView on the current page by its "NoteView" tag.
		return (NoteView) pages(notes.get()).getChildAt(pages(notes.get()).getCurrentPage()).findViewWithTag("NoteView");
	}

	/** Types as the keyboard does, at the cursor. */
	private static void type(NoteView view, String text) {
		// Committing text inserts it at the cursor and fires onTextChanged, which marks the view
		// modified.
		view.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}

	private static void back(Activity activity) {
		// Only the key-down event is sent; the tests then check that the activity is finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static Note stored(long noteId) {
		for(Note note : storedNotes()) {
			if(note.getNoteId() == noteId) return note;
		}
		// Null once the note is no longer stored, which is how deletion is checked.
		return null;
	}

	@Test
	public void addSavesTypedNoteOnBack() throws Exception {
		addNote("old");
		launch();
		menu(mLists, R.id.addItem);
		ActivityController<NotesActivity> notes = startedNotes();
		// A new note is asked for with id 0, the default sort order and no search query.
		assertEquals(0, notes.getIntent().getLongExtra(IntentParams.NOTE_ID, -1));
		assertEquals(DataRepository.SORT_BY_MODIFICATION_DATE, notes.getIntent().getIntExtra(IntentParams.SORT_ORDER, 0));
		assertFalse(notes.getIntent().getBooleanExtra(IntentParams.HAS_SEARCH_QUERY, true));
		NoteView view = current(notes);
		assertEquals(0, pages(notes.get()).getCurrentPage());
		assertEquals("", view.getText().toString());
		assertTrue(view.isFocused());

		type(view, "fresh note");
		back(notes.get());
		assertTrue(notes.get().isFinishing());
		assertEquals(mLists.getString(R.string.text_note_saved), ShadowToast.getTextOfLatestToast());
		returnToList(notes);
		// The new note is saved and listed above the older one.
		assertEquals(List.of("fresh note", "old"), rowNames());

		menu(mLists, R.id.addItem);
		notes = startedNotes();
		back(notes.get());
		returnToList(notes);
		// A new note left untouched is not stored: the count stays 2.
		assertEquals(2, storedNotes().size());
	}

	@Test
	public void openedNoteIsSavedOnBackOnlyWhenEdited() throws Exception {
		long alpha = addNote("alpha");
		long beta = addNote("beta");
		addNote("gamma");
		launch();
		Note before = stored(beta);
		list().performItemClick(list().getChildAt(1), 1, 1);
		ActivityController<NotesActivity> notes = startedNotes();
		assertEquals("beta", current(notes).getText().toString());
		ShadowToast.reset();
		back(notes.get());
		// Backing out of an unedited note shows no toast and leaves its modification date
		// unchanged.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(before.getModificationDate(), stored(beta).getModificationDate());
		returnToList(notes);

		// The pause makes the edited note's modification date strictly later than the stored one.
		Thread.sleep(5);
		contextMenu(1, R.id.openItem);
		notes = startedNotes();
		// The cursor starts at 0, so the typed text lands before "beta".
		type(current(notes), "new ");
		back(notes.get());
		// The content is stored when back is pressed, before the result reaches the list.
		assertEquals("new beta", stored(beta).getContent());
		assertTrue(stored(beta).getModificationDate().after(before.getModificationDate()));
		assertEquals("alpha", stored(alpha).getContent());
		assertEquals(3, storedNotes().size());
	}

	@Test
	public void swipeSavesEditAndGoesToNextNote() throws Exception {
		addNote("apple");
		addNote("grape");
		long kiwi = addNote("kiwi");
		launch();
		list().performItemClick(list().getChildAt(0), 0, 0);
		ActivityController<NotesActivity> notes = startedNotes();
		// Row 0 is kiwi, the newest note.
		type(current(notes), "ripe ");
		swipe(pages(notes.get()), 300, 10);
		assertEquals("grape", current(notes).getText().toString());
		// Swiping to the next note shows grape and stores the edit made to kiwi.
		assertEquals("ripe kiwi", stored(kiwi).getContent());
		back(notes.get());
		returnToList(notes);

		// opened from a search, only the matching notes are pages
		menu(mLists, R.id.searchItem);
		((EditText) mLists.findViewById(R.id.searchEditText)).setText("ap");
		list().performItemClick(list().getChildAt(0), 0, 0);
		notes = startedNotes();
		// "ap" matches only grape and apple, so there are two pages.
		assertEquals(2, pages(notes.get()).getChildCount());
		swipe(pages(notes.get()), 300, 10);
		// From grape, the swipe goes to apple.
		assertEquals("apple", current(notes).getText().toString());
	}

	@Test
	public void discardAndDeleteFinishWithoutSaving() throws Exception {
		long first = addNote("first");
		addNote("second");
		launch();
		list().performItemClick(list().getChildAt(1), 1, 1);
		ActivityController<NotesActivity> notes = startedNotes();
		type(current(notes), "lost ");
		menu(notes.get(), R.id.discardItem);
		assertTrue(notes.get().isFinishing());
		// Discard finishes with RESULT_OK and leaves the stored text as it was.
		assertEquals(Activity.RESULT_OK, shadowOf(notes.get()).getResultCode());
		assertEquals("first", stored(first).getContent());
		returnToList(notes);

		// Row 1 is still "first", because the discard changed nothing.
		list().performItemClick(list().getChildAt(1), 1, 1);
		notes = startedNotes();
		menu(notes.get(), R.id.deleteItem);
		assertTrue(notes.get().isFinishing());
		returnToList(notes);
		assertNull(stored(first));
		// Delete removes the stored note and its row.
		assertEquals(List.of("second"), rowNames());

		// a never-saved note is just dropped
		menu(mLists, R.id.addItem);
		notes = startedNotes();
		type(current(notes), "draft");
		menu(notes.get(), R.id.deleteItem);
		assertTrue(notes.get().isFinishing());
		// Deleting a draft that was never saved stores nothing, so one note remains.
		assertEquals(1, storedNotes().size());
	}

	@Test
	public void shareSendsEditedText() throws Exception {
		addNote("beta\nbody");
		launch();
		list().performItemClick(list().getChildAt(0), 0, 0);
		ActivityController<NotesActivity> notes = startedNotes();
		type(current(notes), "edited ");
		menu(notes.get(), R.id.shareItem);
		Intent send = chosen(notes.get());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share sends the text in the editor, not the stored text, and the subject ends with its
		// edited first line.
		assertEquals("edited beta\nbody", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": edited beta"));
	}

	@Test
	public void stopSavesEditWhenHomePressed() throws Exception {
		long note = addNote("note");
		launch();
		list().performItemClick(list().getChildAt(0), 0, 0);
		ActivityController<NotesActivity> notes = startedNotes();
		type(current(notes), "my ");
		// Losing focus, then pausing and stopping as a home press does, saves the edit.
		notes.windowFocusChanged(false).pause().stop();
		assertEquals("my note", stored(note).getContent());
	}

	@Test
	public void recreationKeepsUnsavedNewNote() throws Exception {
		addNote("old");
		launch();
		menu(mLists, R.id.addItem);
		ActivityController<NotesActivity> notes = startedNotes();
		type(current(notes), "draft");
		current(notes).setSelection(2);

		notes.recreate();
		idle();
		NoteView view = current(notes);
		assertEquals(0, pages(notes.get()).getCurrentPage());
		assertEquals("draft", view.getText().toString());
		assertEquals(2, view.getSelectionStart());
		// After recreation the text, the cursor and the modified flag are kept, so back still
		// saves.
		assertTrue(view.isModified());

		back(notes.get());
		assertEquals(2, storedNotes().size());
		// The draft is stored as the newest note.
		assertEquals("draft", storedNotes().get(0).getContent());
	}
}
