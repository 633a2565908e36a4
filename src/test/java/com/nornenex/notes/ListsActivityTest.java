/*
 * Runs ListsActivity end to end: the cover page and swiping, list contents and order, sharing and
 * deleting from the context menu, the search bar, sort options that outlast a restart, export to
 * and import from external storage, the feedback mail, and state kept across recreation. Notes are
 * written to the repository before launch, or before a pause and resume that reloads them. Results
 * are read back from list rows, started intents, toasts, dialogs and the stored notes.
 */
package com.nornenex.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.nornenex.notes.data.Note;
import com.nornenex.notes.view.PageViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ListsActivityTest extends AppTestBase {

	@Test
	public void startShowsCoverAndSwipeShowsList() throws Exception {
		launch();
		PageViewGroup pages = pages(mLists);
		assertEquals(0, pages.getCurrentPage());
		// Launching shows the cover toast while page 0 is current.
		assertEquals(mLists.getString(R.string.text_lists_cover), ShadowToast.getTextOfLatestToast());
		View cover = pages.getChildAt(0);
		// Draws the cover into an off-screen bitmap so its drawing code runs; nothing is checked
		// on the pixels.
		cover.draw(new Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888)));

		// A right-to-left swipe moves on to page 1.
		swipe(pages, pages.getWidth() - 10, 10);
		assertEquals(1, pages.getCurrentPage());
		// the last page does not move on past the edge
		swipe(pages, pages.getWidth() - 10, 10);
		assertEquals(1, pages.getCurrentPage());
		swipe(pages, 10, pages.getWidth() - 10);
		assertEquals(0, pages.getCurrentPage());
	}

	@Test
	public void listShowsNotesNewestFirstOrEmptyText() throws Exception {
		launch();
		TextView empty = (TextView) mLists.findViewById(R.id.emptyListView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(mLists.getString(R.string.text_lists_empty), empty.getText().toString());

		addNote("apple\nred");
		long bananaId = addNote("banana");
		addNote("cherry");
		// The notes were added after launch, so the pause and resume is what reloads the list.
		mListsController.pause().resume();
		assertEquals(View.GONE, empty.getVisibility());
		// Newest first, and rows show only the first line: "apple\nred" appears as "apple".
		assertEquals(List.of("cherry", "banana", "apple"), rowNames());
		TextView date = (TextView) list().getChildAt(0).findViewById(R.id.noteModificationTextView);
		// A note just added shows the minute-ago text.
		assertEquals(mLists.getString(R.string.text_date_minute_ago), date.getText().toString());

		// Row 1 is banana, and the intent that opens it carries banana's id.
		list().performItemClick(list().getChildAt(1), 1, 1);
		Intent open = shadowOf(mLists).getNextStartedActivityForResult().intent;
		assertEquals(bananaId, open.getLongExtra(IntentParams.NOTE_ID, -1));
	}

	@Test
	public void contextMenuDeletesAndShares() throws Exception {
		addNote("first");
		addNote("second line\nmore");
		launch();
		// Row 0 is the newer note; the share subject ends with its first line, and the text is the
		// whole content.
		contextMenu(0, R.id.shareItem);
		Intent send = chosen(mLists);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": second line"));
		assertEquals("second line\nmore", send.getStringExtra(Intent.EXTRA_TEXT));

		contextMenu(0, R.id.deleteItem);
		// Deleting removes both the row and the stored note.
		assertEquals(List.of("first"), rowNames());
		assertEquals(1, storedNotes().size());
	}

	@Test
	public void searchFiltersAndClosing() throws Exception {
		addNote("apple pie");
		addNote("grape");
		addNote("banana");
		launch();
		menu(mLists, R.id.searchItem);
		View bar = mLists.findViewById(R.id.searchContainer);
		EditText query = (EditText) mLists.findViewById(R.id.searchEditText);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Opening search also moves the pages to the list page.
		assertEquals(1, pages(mLists).getCurrentPage());
		assertEquals("", query.getText().toString());

		query.setText("ap");
		// "ap" matches grape and apple pie but not banana, still newest first.
		assertEquals(List.of("grape", "apple pie"), rowNames());
		list().performItemClick(list().getChildAt(0), 0, 0);
		Intent open = shadowOf(mLists).getNextStartedActivityForResult().intent;
		// A note opened from a filtered list carries the query with it.
		assertTrue(open.getBooleanExtra(IntentParams.HAS_SEARCH_QUERY, false));
		assertEquals("ap", open.getStringExtra(IntentParams.SEARCH_QUERY));

		query.setText("zzz");
		TextView empty = (TextView) mLists.findViewById(R.id.emptyListView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// No match shows the search-empty text rather than the empty-list text.
		assertEquals(mLists.getString(R.string.text_search_empty), empty.getText().toString());

		mLists.findViewById(R.id.searchCloseButton).performClick();
		// Runs one second of looper time, so delayed work posted when the bar closes has run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, bar.getVisibility());
		// Closing the bar also drops the filter, bringing back all three rows.
		assertEquals(3, rowNames().size());

		// The search key opens the bar again; back then closes it and clears the filter, as the
		// close button does.
		mLists.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(View.VISIBLE, bar.getVisibility());
		query.setText("ban");
		mLists.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(3, rowNames().size());
	}

	@Test
	public void sortOrderIsCheckedAndKept() throws Exception {
		addNote("b");
		addNote("c");
		addNote("a");
		launch();
		// A Toolbar supplies a standalone Menu that the activity's create and prepare callbacks
		// fill, so check states can be read.
		Menu menu = new Toolbar(mLists).getMenu();
		mLists.onCreateOptionsMenu(menu);
		mLists.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.sortByModificationDateItem).isChecked());

		menu(mLists, R.id.sortByNameItem);
		assertEquals(List.of("a", "b", "c"), rowNames());
		mLists.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.sortByNameItem).isChecked());
		menu(mLists, R.id.sortByCreationDateItem);
		// Newest created first. No note was edited, so this matches the default modification
		// order; it shows the list leaving name order.
		assertEquals(List.of("a", "c", "b"), rowNames());

		// After a full destroy and a new launch, the creation-date order must come from storage
		// that outlives the activity.
		mListsController.pause().stop().destroy();
		launch();
		assertEquals(List.of("a", "c", "b"), rowNames());
		// The old menu object is refilled by the new activity's prepare callback.
		mLists.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.sortByCreationDateItem).isChecked());
	}

	private Map<String, String> exportFolder() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		// Every folder under the external storage root is read, keyed by file name, so the test
		// needs no export folder name.
		File[] folders = Environment.getExternalStorageDirectory().listFiles(File::isDirectory);
		for(File folder : folders) {
			for(File file : folder.listFiles()) {
				files.put(file.getName(), new String(Files.readAllBytes(file.toPath())));
			}
		}
		return files;
	}

	@Test
	public void exportWritesEachNoteWhenMounted() throws Exception {
		// AsyncTask work runs inline, so an export finishes within the menu call.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		addNote("Hello, world!\nsecond");
		addNote("shopping list");
		launch();
		// Unmounted and read-only storage are both refused with the invalid-storage dialog, and
		// nothing is written.
		for(String state : new String[] { Environment.MEDIA_UNMOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY }) {
			ShadowEnvironment.setExternalStorageState(state);
			menu(mLists, R.id.exportSdcardItem);
			assertEquals(mLists.getString(R.string.text_export_sdcard_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertTrue(exportFolder().isEmpty());
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu(mLists, R.id.exportSdcardItem);
		// A progress dialog is shown while the export runs.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		assertEquals(mLists.getString(R.string.text_export_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// "Hello, world!\nsecond" becomes "Hello world second.txt": the comma and exclamation mark
		// are dropped and the newline becomes a space, while the file keeps the content unchanged.
		assertEquals(Map.of("Hello world second.txt", "Hello, world!\nsecond", "shopping list.txt", "shopping list"), exportFolder());
	}

	@Test
	public void importGivesBackDeletedNote() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addNote("one");
		addNote("two");
		addNote("three");
		launch();
		menu(mLists, R.id.exportSdcardItem);
		// Row 1 is "two", deleted after the export has saved it.
		contextMenu(1, R.id.deleteItem);

		U.importNotes(mLists);
		List<String> contents = new ArrayList<String>();
		for(Note note : storedNotes()) contents.add(note.getContent());
		assertEquals(3, contents.size());
		// Three notes means "two" came back and the two notes still stored were not added a second
		// time.
		assertTrue(contents.containsAll(List.of("one", "two", "three")));
	}

	@Test
	public void importNeedsReadableStorage() throws Exception {
		addNote("one");
		launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		U.importNotes(mLists);
		// Unmounted storage gives the not-readable toast.
		assertEquals("Storage not readable", ShadowToast.getTextOfLatestToast());
		// readable, but nothing was ever exported
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		U.importNotes(mLists);
		// Read-only storage is readable, but with no exported files the import fails and adds
		// nothing.
		assertEquals("Error importing notes", ShadowToast.getTextOfLatestToast());
		assertEquals(1, storedNotes().size());
	}

	@Test
	public void feedbackMailsDeviceDetails() throws Exception {
		launch();
		menu(mLists, R.id.feedbackItem);
		Intent view = chosen(mLists);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A mailto view intent to the feedback address with the feedback subject; the body must
		// contain the device model and "1.0".
		assertEquals("mailto:" + mLists.getString(R.string.feedback_to), view.getDataString());
		assertEquals(mLists.getString(R.string.feedback_subject), view.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = view.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(android.os.Build.MODEL) && text.contains("1.0"));
	}

	@Test
	public void recreationKeepsPageAndSearch() throws Exception {
		addNote("apple");
		addNote("pear");
		launch();
		// The swipe brings the list page into view before search is opened.
		swipe(pages(mLists), 300, 10);
		menu(mLists, R.id.searchItem);
		((EditText) mLists.findViewById(R.id.searchEditText)).setText("pp");
		// Toasts are reset, so the last check shows the recreated activity does not show the cover
		// toast again.
		ShadowToast.reset();

		mLists = mListsController.recreate().get();
		idle();
		assertEquals(1, pages(mLists).getCurrentPage());
		assertEquals(View.VISIBLE, mLists.findViewById(R.id.searchContainer).getVisibility());
		assertEquals("pp", ((EditText) mLists.findViewById(R.id.searchEditText)).getText().toString());
		// The restored filter "pp" leaves only apple.
		assertEquals(List.of("apple"), rowNames());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
