/*
 * Checks U's helpers: the friendly date across its minute, hour, yesterday and older ranges and
 * for null, the text summary, and a file write that does not overwrite an existing file.
 */
package com.nornenex.notes;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private String friendly(long millisAgo) {
		return U.formatFriendlyDateTime(new Date(System.currentTimeMillis() - millisAgo), mContext);
	}

	@Test
	public void friendlyDateGoesFromMinutesToHoursToDays() {
		// Zero elapsed time gives the singular minute-ago text.
		assertEquals(mContext.getString(R.string.text_date_minute_ago), friendly(0));
		assertEquals(mContext.getString(R.string.text_date_minutes_ago, 5), friendly(5 * 60000));
		assertEquals(mContext.getString(R.string.text_date_hour_ago), friendly(60 * 60000));
		// Three hours uses the hours_ago_34 string with 3.
		assertEquals(mContext.getString(R.string.text_date_hours_ago_34, 3), friendly(3 * 3600000));

		// One minute after U.getYesterday() gives the yesterday text with the time; one minute
		// before it gives the full date and time.
		Date yesterday = new Date(U.getYesterday().getTime() + 60000);
		assertEquals(mContext.getString(R.string.text_date_yesterday, U.formatTime(yesterday, mContext)),
				U.formatFriendlyDateTime(yesterday, mContext));
		Date older = new Date(U.getYesterday().getTime() - 60000);
		assertEquals(U.formatDateTime(older, mContext), U.formatFriendlyDateTime(older, mContext));
		// Null gives an empty string.
		assertEquals("", U.formatFriendlyDateTime(null, mContext));
	}

	@Test
	public void summaryIsFirstLineCutAt25() {
		assertEquals("first", U.getStringSummary("first\nsecond"));
		// Twenty-six letters are cut to the first 25; a newline ends the summary earlier.
		assertEquals("abcdefghijklmnopqrstuvwxy", U.getStringSummary("abcdefghijklmnopqrstuvwxyz"));
	}

	@Test
	public void writeFileKeepsAnExistingFile() throws Exception {
		File folder = Files.createTempDirectory("export").toFile();
		U.writeFile(new File(folder, "note.txt"), "one");
		U.writeFile(new File(folder, "note.txt"), "two");
		assertEquals("one", new String(Files.readAllBytes(new File(folder, "note.txt").toPath())));
		// The second write to an existing name goes to note-1.txt, and the first file keeps "one".
		assertEquals("two", new String(Files.readAllBytes(new File(folder, "note-1.txt").toPath())));
	}
}
