/*
 * Binds each note in the list to a lists_item row, showing its summary and its friendly
 * modification date, and reuses a recycled row when the list offers one.
 */
package com.nornenex.notes.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornenex.notes.R;
import com.nornenex.notes.U;
import com.nornenex.notes.data.Note;

import java.util.List;

/**
 * One lists_item row per note: its first line and its friendly modification date.
 */
public class NotesAdapter extends ArrayAdapter<Note> {

	public NotesAdapter(Context context, List<Note> notes) {
		super(context, R.layout.lists_item, notes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has both text views set again on every call, so no text from an earlier
		// note stays in it; a new row is inflated only when convertView is null.
		View view = convertView;
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.lists_item, parent, false);
		}
		Note note = getItem(position);
		((TextView) view.findViewById(R.id.noteNameTextView)).setText(note.getContentSummary());
		((TextView) view.findViewById(R.id.noteModificationTextView)).setText(
				U.formatFriendlyDateTime(note.getModificationDate(), getContext()));
		return view;
	}

}
