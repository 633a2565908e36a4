/*
 * Shared Robolectric harness for the app tests. It launches the activity that the manifest's
 * launcher intent names. It writes and reads notes directly through a DataRepository. It also acts
 * as a user: menu picks, swipes, context-menu items and chooser intents on ListsActivity and the
 * NotesActivity it starts. Most helpers idle the main looper afterwards, so posted work runs
 * before the assertions. The NotesActivity is built by hand from the intent the list recorded, and
 * its result goes back to the list through returnToList.
 */
package com.nornenex.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornenex.notes.data.DataRepository;
import com.nornenex.notes.data.Note;
import com.nornenex.notes.data.RepositoryFactory;
import com.nornenex.notes.view.PageViewGroup;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a home screen does and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Kept so that tests can pause, resume, recreate or destroy the launched list activity.
	 */
	protected ActivityController<ListsActivity> mListsController;
	protected ListsActivity mLists;

	/** The launcher intent resolved through the manifest, then that activity started. */
	@SuppressWarnings("unchecked")
	protected ListsActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving through the package manager also checks the manifest: if its launcher activity
		// is not a ListsActivity, the assignment of the controller's activity fails.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
		// setup runs the activity through create, start, post-create, resume and visible.
		mListsController = (ActivityController<ListsActivity>) Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent).setup();
		mLists = mListsController.get();
		return mLists;
	}

	protected static long addNote(String content) throws InterruptedException {
		// distinct modification dates keep the default order certain
		Thread.sleep(5);
		// A fresh repository is opened and closed for each write, so the note is stored before the
		// activity reads it.
		DataRepository repository = RepositoryFactory.createDataRepository(RuntimeEnvironment.getApplication());
		long id = repository.insertNote(content);
		repository.close();
		return id;
	}

	protected static ArrayList<Note> storedNotes() {
		DataRepository repository = RepositoryFactory.createDataRepository(RuntimeEnvironment.getApplication());
		ArrayList<Note> notes = repository.getAllNotes(DataRepository.SORT_BY_MODIFICATION_DATE);
		repository.close();
		return notes;
	}

	protected static PageViewGroup pages(Activity activity) {
		// Takes the first child of the content view as the PageViewGroup; any other root view
		// fails the cast.
		return (PageViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Picks the item from the activity's own options menu. */
	protected static void menu(Activity activity, int itemId) {
		// The assertion fails when the options menu does not perform an item with this id.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
		idle();
	}

	protected static void swipe(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		// Keeps y fixed at mid-height, so the drag is purely horizontal.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for(int i = 1; i <= 10; i++) {
			// Ten even steps 20 ms apart; a swipe from 470 to 10 moves 46 px per step.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected ListView list() {
		return (ListView) mLists.findViewById(R.id.noteListView);
	}

	protected List<String> rowNames() {
		// Idles first, so a pending adapter refresh has laid out its rows.
		idle();
		List<String> names = new ArrayList<String>();
		// Reads only the row views the list has created, not every adapter item.
		for(int i = 0; i < list().getChildCount(); i++) {
			names.add(((TextView) list().getChildAt(i).findViewById(R.id.noteNameTextView)).getText().toString());
		}
		return names;
	}

	protected static Intent chosen(Activity activity) {
		// The next started activity must be a chooser; the intent wrapped inside it is returned.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Long-presses the row and picks the item from the context menu that shows. */
	protected void contextMenu(int row, int itemId) {
		list().getChildAt(row).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = shadowOf(dialog).getAdapter();
		for(int i = 0; i < items.getCount(); i++) {
			// Clicks every item whose id matches.
			if(((MenuItem) items.getItem(i)).getItemId() == itemId) shadowOf(dialog).clickOnItem(i);
		}
		idle();
	}

	/** Starts the NotesActivity that the list asked for. */
	protected ActivityController<NotesActivity> startedNotes() {
		// Requires a startActivityForResult call made with REQUEST_SHOW_NOTES.
		ShadowActivity.IntentForResult started = shadowOf(mLists).getNextStartedActivityForResult();
		assertEquals(ActivityResults.REQUEST_SHOW_NOTES, started.requestCode);
		ActivityController<NotesActivity> controller = Robolectric.buildActivity(NotesActivity.class, started.intent).setup();
		// Gives the note activity window focus, as after a real start.
		controller.windowFocusChanged(true);
		return controller;
	}

	/** Hands the finished NotesActivity's result back to the list. */
	protected void returnToList(ActivityController<NotesActivity> notes) {
		// receiveResult matches the original intent to the recorded request, so the list's
		// onActivityResult gets REQUEST_SHOW_NOTES together with the note activity's result code
		// and data.
		shadowOf(mLists).receiveResult(notes.getIntent(), shadowOf(notes.get()).getResultCode(), shadowOf(notes.get()).getResultIntent());
		idle();
	}

}
