/*
 * Shows the stored notes as a list on a paged view, filtered by an optional search box and ordered
 * by a sort setting kept in shared preferences. Search text changes, sort changes, deletions,
 * resume and an OK result from the editor all end in refreshNotes, which reloads from the
 * repository and installs a new adapter. Opening a note starts NotesActivity for a result and
 * passes the sort order and search state, so the editor builds the same list. Exporting loads all
 * notes by name and hands them to a background task that writes one text file per note and reports
 * progress to a dialog.
 */
package com.nornenex.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenex.notes.data.DataRepository;
import com.nornenex.notes.data.Note;
import com.nornenex.notes.data.RepositoryFactory;
import com.nornenex.notes.view.NoteListView;
import com.nornenex.notes.view.NotesAdapter;
import com.nornenex.notes.view.PageChangeListener;
import com.nornenex.notes.view.PageViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListsActivity extends Activity {
	
	/**
	 * Created in onCreate; close is called on it from both onSaveInstanceState and onDestroy.
	 */
	private DataRepository mDataRepository;
	/**
	 * Last page reported by the page-change listener; saved across recreation and reapplied
	 * whenever the window regains focus.
	 */
	private int mCurrentPage = 0;
	/**
	 * One of the DataRepository SORT_BY constants, loaded from preferences in onCreate, persisted
	 * by sortNotes and read by onPrepareOptionsMenu to check the matching item.
	 */
	private int mSortOrder;
	/**
	 * Root view inflated from lists_activity; the list, empty text and search views below are all
	 * found inside it.
	 */
	private PageViewGroup cPageViewGroup;
	private NoteListView cNoteListView;
	private ViewGroup cSearchContainer;
	private TextView cEmptyListView;
	private EditText cSearchEditText;
	private ImageButton cSearchCloseButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		SharedPreferences prefs = getSharedPreferences(PreferencesParams.PREFERENCES_FILE, Context.MODE_PRIVATE);
		// With no saved preference the list is sorted by modification date.
		mSortOrder = prefs.getInt(PreferencesParams.SORT_ORDER, DataRepository.SORT_BY_MODIFICATION_DATE);
		
		mDataRepository = RepositoryFactory.createDataRepository(this);
		
		// inflate ListsActivity View
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the group itself becomes the content view at setContentView
		// below.
		cPageViewGroup = (PageViewGroup) inflater.inflate(R.layout.lists_activity, null);
		
		// setup views
		cNoteListView = (NoteListView) cPageViewGroup.findViewById(R.id.noteListView);
		cEmptyListView = (TextView) cPageViewGroup.findViewById(R.id.emptyListView);
		
		cSearchContainer = (ViewGroup) cPageViewGroup.findViewById(R.id.searchContainer);
		// Search starts hidden; refreshNotes filters only while this container is VISIBLE.
		cSearchContainer.setVisibility(View.GONE);
		cSearchEditText = (EditText) cSearchContainer.findViewById(R.id.searchEditText);
		// Each text change reloads the list, so results follow the typed text live; the setText
		// calls in openSearch and closeSearch fire this listener too and so also trigger a reload.
		cSearchEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { refreshNotes(); }
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}});
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with its full-screen
		// extract editor, typically in landscape.
		cSearchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		cSearchCloseButton = (ImageButton) cSearchContainer.findViewById(R.id.searchCloseButton);
		// closeSearch clears the text at once, so refreshNotes loads all notes even though the box
		// stays VISIBLE until its fade-out ends.
		cSearchCloseButton.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View v) {
				closeSearch();
				refreshNotes();
			}});
		
		setContentView(cPageViewGroup);
		// A long press on a row builds lists_context_menu through onCreateContextMenu.
		registerForContextMenu(cNoteListView);
		
		// toast tip
		if(savedInstanceState == null) {
			// Shown only on a fresh start, not when the activity is recreated from saved state.
			Toast toast = Toast.makeText(this, R.string.text_lists_cover, Toast.LENGTH_LONG);
			toast.show();
		}
		
		// Keeps mCurrentPage in step with swipes so it can be saved and restored.
		cPageViewGroup.addPageChangeListener(new PageChangeListener() {
			
			@Override
			public void onPageChanged(int newPageNo) {
				mCurrentPage = newPageNo;
			}
		});
		
		// register click on listview item
		cNoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The adapter's items are Note objects, so the tapped row maps straight to a note
				// id for the editor.
				Note note = (Note) cNoteListView.getItemAtPosition(position);
				openNote(note.getNoteId());
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Runs after onCreate, reading the keys written by onSaveInstanceState.
		mCurrentPage = savedInstanceState.getInt(InstanceStateParams.CURRENT_PAGE_NO);
		
		// Order matters: openSearch clears the text, so the saved query is set afterwards, and
		// that text change reloads the filtered list.
		if(savedInstanceState.getBoolean(InstanceStateParams.SEARCH_IS_VISIBLE)) {
			openSearch();
			cSearchEditText.setText(savedInstanceState.getString(InstanceStateParams.SEARCH_QUERY));
		}
		
		cPageViewGroup.setToPage(mCurrentPage);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the page, the search visibility and the query are kept; the note list is not saved
		// but reloaded from the repository in onResume.
		outState.putInt(InstanceStateParams.CURRENT_PAGE_NO, mCurrentPage);
		outState.putBoolean(InstanceStateParams.SEARCH_IS_VISIBLE, cSearchContainer.getVisibility() == View.VISIBLE);
		outState.putString(InstanceStateParams.SEARCH_QUERY, cSearchEditText.getText().toString());
		
		mDataRepository.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, including after the editor finishes.
		refreshNotes();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mDataRepository.close();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			// Reapplies the remembered page each time the window regains focus.
			cPageViewGroup.setToPage(mCurrentPage);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.lists_menu, menu);
	    return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Only the three sort orders map to a menu item. Any other value leaves none checked.
		if(mSortOrder == DataRepository.SORT_BY_NAME) {
			menu.findItem(R.id.sortByNameItem).setChecked(true);
		}
		else if(mSortOrder == DataRepository.SORT_BY_MODIFICATION_DATE) {
			menu.findItem(R.id.sortByModificationDateItem).setChecked(true);
		}
		else if(mSortOrder == DataRepository.SORT_BY_CREATION_DATE) {
			menu.findItem(R.id.sortByCreationDateItem).setChecked(true);
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.lists_context_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handled items return true to consume the event; any other id goes to the superclass.
	    switch (item.getItemId()) {
	        case R.id.addItem:
	            // Id 0 tells NotesActivity to insert a new empty note at page 0 instead of looking
	            // one up.
	            openNote(0);
	            return true;
	        case R.id.searchItem:
	        	// openSearch's setText("") already reloads through the text watcher; this call
	        	// reloads once more.
	        	openSearch();
	            refreshNotes();
	            return true;
	        case R.id.sortByNameItem:
	            sortNotes(DataRepository.SORT_BY_NAME);
	            return true;
	        case R.id.sortByModificationDateItem:
	            sortNotes(DataRepository.SORT_BY_MODIFICATION_DATE);
	            return true;
	        case R.id.sortByCreationDateItem:
	            sortNotes(DataRepository.SORT_BY_CREATION_DATE);
	            return true;
	        case R.id.feedbackItem:
				sendFeedback();
	            return true;
	        case R.id.exportSdcardItem:
				exportNotes();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// menuInfo.position is the long-pressed row, read back through the list so one Note drives
		// every action below.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo)item.getMenuInfo();
		Note note = (Note) cNoteListView.getItemAtPosition(menuInfo.position);
	    switch (item.getItemId()) {
	    	case R.id.openItem:
	    		openNote(note.getNoteId());
	            return true;
	    	case R.id.shareItem:
	    		shareNote(note);
	            return super.onContextItemSelected(item);
	        case R.id.deleteItem:
	            deleteNote(note.getNoteId());
	            return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			// Only an OK result reloads; the editor's close and delete paths both set RESULT_OK.
			case ActivityResults.REQUEST_SHOW_NOTES: {
				if(resultCode == RESULT_OK) {
					refreshNotes();
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key always opens the search box. Back first closes an open search box and is
		// consumed; only while the box is hidden does Back reach the default handler.
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			openSearch();
			refreshNotes();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && cSearchContainer.getVisibility() == View.VISIBLE) {
			closeSearch();
			refreshNotes();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Updates the field, persists it, then reloads so the list order and the checked menu item
	 * agree.
	 */
	private void sortNotes(int sortOrder) {
		mSortOrder = sortOrder;
		
		SharedPreferences.Editor prefsEditor = getSharedPreferences(PreferencesParams.PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
		prefsEditor.putInt(PreferencesParams.SORT_ORDER, mSortOrder);
		// commit writes synchronously under the same key that onCreate reads.
		prefsEditor.commit();
		
		refreshNotes();
	}

	/**
	 * Passes the current sort and search state so NotesActivity loads the same notes in the same
	 * order. HAS_SEARCH_QUERY is true whenever the box is visible, even if its text is empty.
	 */
	private void openNote(long noteId) {
		// show notes activity
		Intent showNotesActivity = new Intent(this, NotesActivity.class);
		showNotesActivity.putExtra(IntentParams.NOTE_ID, noteId);
		showNotesActivity.putExtra(IntentParams.SORT_ORDER, mSortOrder);
		showNotesActivity.putExtra(IntentParams.HAS_SEARCH_QUERY, cSearchContainer.getVisibility() == View.VISIBLE);
		showNotesActivity.putExtra(IntentParams.SEARCH_QUERY, cSearchEditText.getText().toString());
		startActivityForResult(showNotesActivity, ActivityResults.REQUEST_SHOW_NOTES);
	}
	
	private void deleteNote(long noteId) {
    	// Deletes by id, then reloads so the row disappears.
    	mDataRepository.deleteNote(noteId);
		refreshNotes();
	}
	
	private void shareNote(Note note) {
		// The subject is a fixed prefix plus the note's summary; the full content goes in the
		// body.
		String subject = "Slide Notes: " + note.getContentSummary();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    shareIntent.putExtra(Intent.EXTRA_TEXT, note.getContent());
	    // Wrapped in a chooser so the user picks the receiving app each time.
	    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.menu_share)));
	}
	
	/**
	 * Rebuilds the list from the repository under the current sort and search state.
	 */
	private void refreshNotes() {
		// Read before the adapter is replaced and reapplied at the end, so the visible page is
		// kept across the reload.
		int currentPage = cPageViewGroup.getCurrentPage();
		
		// get notes from data repository
		List<Note> notes;
		String searchQuery = cSearchEditText.getText().toString();
		// Filtering needs both a visible box and non-empty text; for example, an open box with an
		// empty query lists all notes.
		if(cSearchContainer.getVisibility() == View.VISIBLE && 
				searchQuery != null && !searchQuery.equals("")) {
			notes = mDataRepository.searchNotes(cSearchEditText.getText().toString(), mSortOrder);
		}
		else {
			notes = mDataRepository.getAllNotes(mSortOrder);	
		}
		
		
		// Each call builds a new adapter over the freshly loaded list.
		NotesAdapter notesAdapter = new NotesAdapter(this, notes);
		
		// display
		cNoteListView.setAdapter(notesAdapter);
		// Exactly one of the list and the empty-text view is visible. The empty text differs in
		// search mode because openSearch and closeSearch swap its string.
		if(notes.size() > 0) {
			cNoteListView.setVisibility(View.VISIBLE);
			cEmptyListView.setVisibility(View.GONE);
		}
		else {
			cNoteListView.setVisibility(View.GONE);
			cEmptyListView.setVisibility(View.VISIBLE);
		}
		
		cPageViewGroup.setToPage(currentPage);
	}
	
	/**
	 * Runs the export only when U.prepareSdCard(true) returns true; otherwise an OK-only alert is
	 * shown and nothing is written.
	 */
	private void exportNotes() {
		boolean canWrite = U.prepareSdCard(true);
		if(canWrite) {
			ExportNotesTask exportNotesTask = new ExportNotesTask();
			// Export always sorts by name, whatever the current sort setting.
			ArrayList<Note> notes = mDataRepository.getAllNotes(DataRepository.SORT_BY_NAME);
			// Loaded here on the UI thread and passed as the task's single argument, read back as
			// extra[0].
			exportNotesTask.execute(notes);
		}
		else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.text_export_title);
			alertDialogBuilder.setMessage(R.string.text_export_sdcard_invalid);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.show();
		}
	}
	
	/**
	 * onPreExecute shows a horizontal progress dialog, doInBackground writes the files off the UI
	 * thread, onProgressUpdate moves the bar, and onPostExecute replaces the dialog with a result
	 * alert.
	 */
	class ExportNotesTask extends AsyncTask<ArrayList<Note>, Integer, Integer>  {

		/**
		 * Result codes returned by doInBackground and checked in onPostExecute.
		 */
		static final int EXPORT_SUCCESS = 0;
		static final int EXPORT_FAILED_WRITE = 1;
		
		private ProgressDialog mProgressDialog;
		private File mExportDir;
		
		@Override
		protected Integer doInBackground(ArrayList<Note>... extra) {
			// The folder sits directly under the external storage root; mkdirs creates it when
			// absent, and its return value is ignored.
			mExportDir = new File(Environment.getExternalStorageDirectory(), "Slide Notes");
			mExportDir.mkdirs();
			U.removeAllFiles(mExportDir);
			
			// Starts as success; any exception from a write switches it to failure and ends the
			// loop, leaving files already written in place.
			Integer exportSuccess = EXPORT_SUCCESS;
			
			try {
				ArrayList<Note> notes = extra[0];
				for(int i = 0; i < notes.size(); i++) {
					Note note = notes.get(i);
					// The file name is Note.getFileName plus .txt, so two notes with equal file
					// names write to the same path.
					U.writeFile(new File(mExportDir, note.getFileName() + ".txt"), note.getContent());
					// Publishes (done, total); for example, after the third of ten notes it sends
					// (3, 10), read as progress[0] and progress[1].
					this.publishProgress(i + 1, notes.size());
				}
			}
			catch (Exception e) {
				exportSuccess = EXPORT_FAILED_WRITE;
			}
			
			return exportSuccess;
		}
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ListsActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setTitle(R.string.text_export_title);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismissed on the UI thread before the result alert, whatever the outcome.
			mProgressDialog.dismiss();
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListsActivity.this);
			alertDialogBuilder.setTitle(R.string.text_export_title);
			alertDialogBuilder.setMessage(result == EXPORT_SUCCESS ? R.string.text_export_success : R.string.text_export_error);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer ... progress) {
			// The max is set on every update because only doInBackground knows the list size.
			mProgressDialog.setMax(progress[1]);
			mProgressDialog.setProgress(progress[0]);
		}
		
	}
	
	/**
	 * Opens a mailto view intent to the address in resources. The body template is filled with the
	 * manufacturer, model, OS release, build id and the value of U.getAppVersion(this).
	 */
	private void sendFeedback() {
		Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
		feedbackIntent.setType("text/plain");
		feedbackIntent.setData(Uri.parse("mailto:" + getString(R.string.feedback_to)));
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
		feedbackIntent.putExtra(
			Intent.EXTRA_TEXT, 
			getString(R.string.feedback_text, 
					android.os.Build.MANUFACTURER, 
					android.os.Build.MODEL,
					android.os.Build.VERSION.RELEASE, 
					android.os.Build.ID, 
					U.getAppVersion(this)));
		startActivity(Intent.createChooser(feedbackIntent, this.getString(R.string.menu_feedback)));
	}
	
	/**
	 * Snaps the pager to page 1. The box fades in only when it was hidden, so repeated opens do
	 * not replay the animation. Clearing its text fires the text watcher, which reloads.
	 */
	private void openSearch() {
		cPageViewGroup.snapToPage(1);
		
		if(cSearchContainer.getVisibility() != View.VISIBLE) {
			Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeInAnimation.setDuration(300);
			fadeInAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
			cSearchContainer.setAnimation(fadeInAnimation);
		}
        cSearchContainer.setVisibility(View.VISIBLE);
        cSearchEditText.setText("");
        // The empty view shows text_search_empty until closeSearch restores text_lists_empty.
        cEmptyListView.setText(R.string.text_search_empty);
	}
	
	/**
	 * Visibility becomes GONE only when the 600 ms fade-out ends. Until then the box still counts
	 * as VISIBLE for refreshNotes, onKeyDown and onSaveInstanceState, but the text is cleared at
	 * once, so filtering stops immediately.
	 */
	private void closeSearch() {
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOutAnimation.setInterpolator(this, android.R.anim.accelerate_interpolator);
		fadeOutAnimation.setDuration(600);
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				cSearchContainer.setVisibility(View.GONE);
			}});
		
		cSearchContainer.startAnimation(fadeOutAnimation);
        cSearchEditText.setText("");
        cEmptyListView.setText(R.string.text_lists_empty);
	}

}
