/*
 * Shows one editable note per page of a swipeable pager, built either from the same sorted and
 * optionally searched list that the list screen used or from saved state after recreation. A note
 * is saved when the user swipes away from it, presses Back, or the activity stops after its window
 * has lost focus. Saving inserts a new row for id 0, updates the row otherwise, and then replaces
 * the in-memory Note with the stored one. mNotes and cNoteViews are parallel lists indexed by page
 * number, and mCurrentNote indexes both. Back, discard and delete all finish with RESULT_OK, so
 * the list screen reloads.
 */
package com.nornenex.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nornenex.notes.data.DataRepository;
import com.nornenex.notes.data.Note;
import com.nornenex.notes.data.RepositoryFactory;
import com.nornenex.notes.view.NoteView;
import com.nornenex.notes.view.PageChangeListener;
import com.nornenex.notes.view.PageViewGroup;

import java.util.ArrayList;

public class NotesActivity extends Activity {
	
	/**
	 * Notes in page order; page 0 may hold an unsaved note with id 0, created when the editor
	 * opens for a new note.
	 */
	private ArrayList<Note> mNotes;
	private PageViewGroup cPageViewGroup;
	/**
	 * Parallel to mNotes: index i is the editor shown on page i.
	 */
	private ArrayList<NoteView> cNoteViews;
	private DataRepository mDataRepository;
	private int mCurrentNote = 0;
	/**
	 * Restored from saved state so the current note regains keyboard focus once the window is
	 * focused.
	 */
	private boolean mFocusOnNote = false;
	/**
	 * Updated at the end of onWindowFocusChanged and read by onStop.
	 */
	private boolean mHasWindowFocus = false;
	private int mSortOrder;
	private String mSearchQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		mDataRepository = RepositoryFactory.createDataRepository(this);

		// After recreation the list comes from the saved Parcelable array rather than the
		// repository, so an unsaved id-0 note survives. mSortOrder and mSearchQuery then keep
		// their defaults.
		if(savedInstanceState != null) {
			mNotes = savedInstanceState.getParcelableArrayList(InstanceStateParams.NOTES);
			mCurrentNote = savedInstanceState.getInt(InstanceStateParams.CURRENT_NOTE_NO);
		}
		else {
			// Falls back to 0 when the extra is absent.
			mSortOrder = getIntent().getIntExtra(IntentParams.SORT_ORDER, 0);
			
			boolean hasSearchQuery = getIntent().getBooleanExtra(IntentParams.HAS_SEARCH_QUERY, false);
			if(hasSearchQuery) {
				mSearchQuery = getIntent().getStringExtra(IntentParams.SEARCH_QUERY);
				mNotes = mDataRepository.searchNotes(mSearchQuery, mSortOrder);
			}
			else {
				mNotes = mDataRepository.getAllNotes(mSortOrder);
			}
			
			// load note by id if specified
			long currentNoteId = getIntent().getLongExtra(IntentParams.NOTE_ID, 0);
			// Id 0 means create a new note. For a real id the loop finds its page; for example, an
			// id at index 3 gives mCurrentNote 3, and an id missing from the list leaves page 0.
			if(currentNoteId != 0) {
				for(int i = 0; i < mNotes.size(); i++) {
					if(mNotes.get(i).getNoteId() == currentNoteId) {
						mCurrentNote = i;
						break;
					}
				}
			}
			else {
				// insert an empty note at the beginning of the list
				Note note = mDataRepository.createEmptyNote();
				// Inserted at index 0, so the new note is the first page and every loaded note
				// moves one page right.
				mNotes.add(0, note);
				mCurrentNote = 0;
			}
		}
		
		// inflate NoteActivity View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cPageViewGroup = (PageViewGroup)inflater.inflate(R.layout.notes_activity, null);
		setContentView(cPageViewGroup);
		
		// construct paged note views
		cNoteViews = new ArrayList<NoteView>(mNotes.size());
		// Pages are added in mNotes order, so a page number equals its list index.
		for(int i = 0; i < mNotes.size(); i++) {
			View v = inflater.inflate(R.layout.notes_note, null);
			cPageViewGroup.addView(v);
			NoteView noteView = (NoteView)v.findViewWithTag("NoteView");
			noteView.setText(mNotes.get(i).getContent());
			noteView.setModificationDate(mNotes.get(i).getModificationDate());
			// Cleared after setText, so only later edits mark the page modified.
			noteView.setModified(false);
			cNoteViews.add(noteView);
		}
		
		// Puts the saved, possibly unsaved, text of the current page over the stored content
		// loaded above, together with its modified flag and cursor.
		if(savedInstanceState != null) {
			NoteView currentNoteView = cNoteViews.get(mCurrentNote);
			currentNoteView.setText(savedInstanceState.getString(InstanceStateParams.CURRENT_NOTE_CONTENT));
			currentNoteView.setModified(savedInstanceState.getBoolean(InstanceStateParams.CURRENT_NOTE_IS_MODIFIED));
			currentNoteView.setSelection(savedInstanceState.getInt(InstanceStateParams.CURRENT_NOTE_CURSOR_POSITION));
			mFocusOnNote = savedInstanceState.getBoolean(InstanceStateParams.CURRENT_NOTE_IS_FOCUSED);
		}
		
		// set to current view
		cPageViewGroup.setToPage(mCurrentNote);
		
		// Attached after the pager is set to the current page, so that initial jump does not
		// trigger a save.
		cPageViewGroup.addPageChangeListener(new PageChangeListener() {
			@Override
			public void onPageChanged(int newPageNo) {
				// Saves the page being left before switching, and ignores reports of the same
				// page.
				if(mCurrentNote != newPageNo) {
					saveNote(mCurrentNote);
					mCurrentNote = newPageNo;
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
		// Only the current page's live text is saved here; pages left earlier were saved by the
		// page-change listener.
		NoteView currentNoteView = cNoteViews.get(mCurrentNote);
		
		// The saved list keeps any id-0 note, so onCreate can rebuild the same pages.
		icicle.putParcelableArrayList(InstanceStateParams.NOTES, mNotes);
		icicle.putInt(InstanceStateParams.CURRENT_NOTE_NO, mCurrentNote);
		icicle.putString(InstanceStateParams.CURRENT_NOTE_CONTENT, currentNoteView.getText().toString());
		icicle.putBoolean(InstanceStateParams.CURRENT_NOTE_IS_FOCUSED, currentNoteView.isFocused());
		icicle.putBoolean(InstanceStateParams.CURRENT_NOTE_IS_MODIFIED, currentNoteView.isModified());
		icicle.putInt(InstanceStateParams.CURRENT_NOTE_CURSOR_POSITION, currentNoteView.getSelectionStart());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing paths handle saving themselves: Back saves first, while discard and delete do
		// not. Otherwise a stop after the window lost focus saves the current page.
		if(!mHasWindowFocus && !isFinishing()) {
			saveNote(mCurrentNote);
		}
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
			// Re-snaps the pager and puts focus on the restored note, or, when page 0 holds an
			// unsaved id-0 note, on that note.
			cPageViewGroup.setToPage(mCurrentNote);
			if(mFocusOnNote) {
				cNoteViews.get(mCurrentNote).requestFocus();
			}
			else if(mNotes.get(0).getNoteId() == 0) {
				cNoteViews.get(0).requestFocus();
			}
		}
		
		// Recorded after the focus handling so onStop sees the latest value.
		mHasWindowFocus = hasFocus;
		Log.d("SN", "OWFC" + hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the current page and then closes with RESULT_OK, bypassing the default
		// handler.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			saveNote(mCurrentNote);
			closeNote();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.notes_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.shareItem:
	    		shareNote(mCurrentNote);
	            return true;
	        case R.id.deleteItem:
	            deleteNote(mCurrentNote);
	            return true;
	        case R.id.discardItem:
				closeNote();
				return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Writes only when the current page's view is flagged modified; every caller passes
	 * mCurrentNote as the position. Id 0 marks a note never stored, so it is inserted and the
	 * returned id is used; otherwise its content is updated by id. The stored note is then read
	 * back for its id and modification date.
	 */
	private void saveNote(int position) {
		if(cNoteViews.get(mCurrentNote).isModified()) {
			long noteId;
			if(mNotes.get(position).getNoteId() != 0) {
				noteId = mNotes.get(position).getNoteId();
				mDataRepository.updateNoteContent(noteId, cNoteViews.get(position).getText().toString());	
			}
			else {
				noteId = mDataRepository.insertNote(cNoteViews.get(position).getText().toString());
			}
			Note note = mDataRepository.getNoteById(noteId);
			cNoteViews.get(position).setModificationDate(note.getModificationDate());
			// Replacing the entry turns an id-0 note into a stored one, so a later save updates it
			// instead of inserting a duplicate.
			mNotes.set(position, note);
			// Clearing the flag stops an unchanged page from being written again on the next swipe
			// or Back.
			cNoteViews.get(position).setModified(false);
			Toast toast = Toast.makeText(this, R.string.text_note_saved, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	private void closeNote() {
		// closeNote does not save itself, so the discard path drops any unsaved edits on the
		// current page.
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	private void shareNote(int position) {
		// Shares the text as currently shown, including unsaved edits.
		String subject = "Slide Notes: " + U.getStringSummary(cNoteViews.get(position).getText().toString());
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    shareIntent.putExtra(Intent.EXTRA_TEXT, cNoteViews.get(position).getText().toString());
	    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.menu_share)));
	}
	
	/**
	 * Closes the whole editor rather than removing just this page; an id-0 note was never stored,
	 * so no repository row is deleted for it.
	 */
	private void deleteNote(int position) {
		// get note id
		long noteId = mNotes.get(position).getNoteId();
		
		// delete from data repository
		if(noteId != 0) mDataRepository.deleteNote(noteId);
    	
		// notify list activity so it refreshes its notes
		setResult(RESULT_OK, new Intent());
		finish();
	}

}
