/*
 * Holds one note's id, text and two dates, and converts itself to and from an Android Parcel so it
 * can be passed between components. Dates travel as epoch milliseconds, with 0 standing for a
 * missing date, so writeToParcel and CREATOR must write and read the same four fields in the same
 * order. It also derives a one-line summary and a short name from the text.
 */
package com.nornenex.notes.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Note implements Parcelable {

	private long noteId;
	private String content;
	private Date creationDate;
	private Date modificationDate;

	/**
	 * Used by CREATOR, which fills every field through the setters.
	 */
	Note() {
	}

	Note(long noteID, String content, Date creationDate, Date modificationDate) {
		this.noteId = noteID;
		this.content = content;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
	}

	public void setNoteId(long noteID) {
		this.noteId = noteID;
	}

	public long getNoteId() {
		return noteId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public String getContentSummary() {
		// Select first line
		String str = content;
		// Cuts at the first newline only when it is past index 0: "a\nb" gives "a", but "\nb" is
		// returned whole.
		int end = str.indexOf('\n');
		if (end > 0)
			str = str.substring(0, end);
		return str;
	}

	public String getFileName() {
		// Remove all strange character
		String str = content.replaceAll("[^a-zA-Z0-9]+", " ");
		str = str.replaceAll("[ ]+", " ");
		// maximum length is 25
		if (str.length() > 25) {
			str = str.substring(0, 25);
		}
		return str;
	}

	public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
		public Note createFromParcel(Parcel in) {
			Note note = new Note();

			note.setNoteId(in.readLong());
			note.setContent(in.readString());

			// 0 is read back as null, matching writeToParcel; a date at exactly epoch 0 therefore
			// also comes back as null.
			long date = in.readLong();
			note.setCreationDate(date != 0 ? new Date(date) : null);
			date = in.readLong();
			note.setModificationDate(date != 0 ? new Date(date) : null);

			return note;
		}

		public Note[] newArray(int size) {
			return new Note[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The field order here must match the reads in createFromParcel.
		parcel.writeLong(noteId);
		parcel.writeString(content);
		parcel.writeLong(creationDate != null ? creationDate.getTime() : 0);
		parcel.writeLong(modificationDate != null ? modificationDate.getTime()
				: 0);
	}

}
