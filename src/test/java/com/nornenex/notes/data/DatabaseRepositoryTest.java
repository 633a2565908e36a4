/*
 * Robolectric tests of a repository built from the test application: searching must treat an
 * apostrophe as literal text, and notes written to a Parcel and read back must keep their id,
 * content and dates.
 */
package com.nornenex.notes.data;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoryTest {

	/**
	 * JUnit creates a new test object for each test method, so each test gets its own repository
	 * instance.
	 */
	private final DataRepository mRepository = RepositoryFactory.createDataRepository(RuntimeEnvironment.getApplication());

	@Test
	public void searchTakesQuotesLiterally() {
		mRepository.insertNote("it's here");
		mRepository.insertNote("its");
		// Only "it's here" may match, not "its".
		ArrayList<Note> found = mRepository.searchNotes("it's", DataRepository.SORT_BY_NAME);
		assertEquals(1, found.size());
		assertEquals("it's here", found.get(0).getContent());
	}

	private static Note throughParcel(Note note) {
		Parcel parcel = Parcel.obtain();
		note.writeToParcel(parcel, 0);
		// Without rewinding, createFromParcel would start reading after the written data.
		parcel.setDataPosition(0);
		return Note.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void notesSurviveAParcel() {
		// An unsaved note has id 0 and a null modification date, and the round trip must keep
		// both.
		Note empty = throughParcel(mRepository.createEmptyNote());
		assertEquals(0, empty.getNoteId());
		assertNull(empty.getModificationDate());

		Note saved = mRepository.getNoteById(mRepository.insertNote("text"));
		Note copy = throughParcel(saved);
		assertEquals(saved.getNoteId(), copy.getNoteId());
		assertEquals("text", copy.getContent());
		assertEquals(saved.getCreationDate(), copy.getCreationDate());
		assertEquals(saved.getModificationDate(), copy.getModificationDate());
	}
}
