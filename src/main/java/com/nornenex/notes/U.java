/*
 * Static helpers for the notes screens. They read the app version and format dates as relative
 * phrases, such as minutes or hours ago, today or yesterday. They also cut note text to a short
 * summary and check external storage state. The file helpers import .txt notes from the "Slide
 * Notes" folder into the repository, empty a folder, and write a file under a name not yet taken.
 * formatFriendlyDateTime relies on getToday, getYesterday, formatTime and formatDateTime.
 * importNotes opens its own repository and closes it in all cases.
 */
package com.nornenex.notes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.nornenex.notes.data.DataRepository;
import com.nornenex.notes.data.Note;
import com.nornenex.notes.data.RepositoryFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class U {

	static public String getAppVersion(Context c)
	{
		// Stays empty when the package lookup fails, so callers get "" rather than an exception.
		String ret="";
		
		try
		{
		PackageManager pm = c.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
		ret = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{			
		}
		
		return ret;
	}
	
	static public String formatTime(Date date, Context context)
	{
		if (date == null)
			return "";
		
		// Always 24-hour hours and minutes, with no date; the context is not used.
		return DateFormat.format("kk:mm", date).toString(); 
	}
	
	static public String formatDateTime(Date date, Context context)
	{
		if (date == null)
			return "";
		
		// Uses the locale's date format plus a 24-hour time. If no format is returned, it falls
		// back to dd/MM/yyyy with no time.
		return DateFormat.getDateFormat(context) != null ?
					DateFormat.getDateFormat(context).format(date)
					+ DateFormat.format(" kk:mm", date) :
						DateFormat.format("dd/MM/yyyy", date).toString();		
	}

	static public String formatFriendlyDateTime(Date date, Context context)
	{
		if (date == null)
			return "";
		
		Resources resources = context.getResources();
		
		Date now = new Date();
		long delta = now.getTime() - date.getTime();
		// Whole minutes, truncated. A date in the future gives a negative value, which lands in
		// the first branch.
		int deltaMin = (int) (delta / 60000);
		if (deltaMin <= 1)
			return resources.getString(R.string.text_date_minute_ago);
		else if (deltaMin <= 45)
		{
			// Picks a plural form by the last digit: 22 and 32 take the "_2" string, 3, 4, 23 and
			// 24 take "_34", and 12 to 14 fall back to the general form with 5 to 11.
			if (deltaMin % 10 == 2 && deltaMin % 100 != 12)
				return resources.getString(R.string.text_date_minutes_ago_2, deltaMin);
			else if ((deltaMin % 10 == 3 && deltaMin % 100 != 13) || (deltaMin % 10 == 4 && deltaMin % 100 != 14))
				return resources.getString(R.string.text_date_minutes_ago_34, deltaMin);
			else
				return resources.getString(R.string.text_date_minutes_ago, deltaMin);
		}
		else if (deltaMin <= 90)
			return resources.getString(R.string.text_date_hour_ago);
		
		// Rounds to the nearest hour by adding half an hour first: 100 minutes gives (100+30)/60 =
		// 2, so "_2" is chosen.
		int deltaHours = (int) ((delta + 30 * 60000) / (60 * 60000));
		if (delta < 6 * 60 * 60000)
		{
			if (deltaHours % 10 == 2 && deltaHours % 100 != 12)
				return resources.getString(R.string.text_date_hours_ago_2, deltaHours);
			else if ((deltaHours % 10 == 3 && deltaHours % 100 != 13) || (deltaHours % 10 == 4 && deltaHours % 100 != 14))
				return resources.getString(R.string.text_date_hours_ago_34, deltaHours);
			else
				return resources.getString(R.string.text_date_hours_ago, deltaHours);				
		}
		
		// Older than six hours: after today's midnight shows "today" with the time, after
		// yesterday's midnight shows "yesterday", and anything earlier shows the full date and
		// time.
		return !date.before(getToday()) ? resources.getString(R.string.text_date_today, formatTime(date, context)) :
			(date.before(getToday()) && !date.before(getYesterday()) ? resources.getString(R.string.text_date_yesterday, formatTime(date, context)) :
				formatDateTime(date, context));
	}
	
	static public Date getToday()
	{
		Date now = new Date();
		// Midnight at the start of today in local time, built with the deprecated year/month/day
		// constructor.
		return new Date(now.getYear(), now.getMonth(), now.getDate());
	}
	
	static public Date getYesterday()
	{
		Date now = new Date();
		// A day of 0 rolls back into the last day of the previous month.
		return new Date(now.getYear(), now.getMonth(), now.getDate() - 1);
	}
	
	static public String getStringSummary(String s)
	{
		// An index of 0 (text starting with a newline) keeps the whole string. For example
		// "Shopping\nmilk" becomes "Shopping", then anything past 25 chars is cut.
		int index = s.indexOf('\n');
		if (index > 0)
			s = s.substring(0, index);
		
		return s.length() > 25 ? s.substring(0, 25) : s;
	}
	    
	static public boolean prepareSdCard (boolean write)
	{
		String state = Environment.getExternalStorageState();
		// Writing needs full mounting; reading also accepts a read-only mount.
		if (write)
		{
			if (!Environment.MEDIA_MOUNTED.equals(state))
			{
				return false;
			}
		}
		else
		{
			if (!Environment.MEDIA_MOUNTED.equals(state) &&
					!Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{
				return false;
			}
		}

		return true;
	}
	
	
	/**
	 * Adds each .txt file of the export folder whose text exactly matches no existing note.
	 */
	static public void importNotes(Context context)
	{		
		String state = Environment.getExternalStorageState();		
        boolean externalStorageAvailable = false;
        
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    externalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    externalStorageAvailable = true;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    externalStorageAvailable = false;
		}

		if (!externalStorageAvailable)
		{
	        Toast toast = Toast.makeText(context, "Storage not readable", Toast.LENGTH_LONG);
	        toast.show();			
			return;
		}

		DataRepository repository = RepositoryFactory.createDataRepository(context);		
		ArrayList<Note> notes = repository.getAllNotes(DataRepository.SORT_BY_NAME);

		try
		{
			final File folder = new File(Environment.getExternalStorageDirectory(), "Slide Notes");
			File[] files = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".txt");
				}				
			});
			
			// All files are read before any note is inserted, so a read error stops the import
			// before anything is added.
			String [] imported = new String[files.length];
			
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				BufferedReader reader = new BufferedReader(new FileReader(file));
				char [] data = new char[(int) file.length()];
				// the file length is in bytes, so fewer chars may be read
				int length = 0;
				try
				{
					int read;
					// Stops when the buffer is full or read reports end of stream.
					while (length < data.length && (read = reader.read(data, length, data.length - length)) > 0)
						length += read;
				}
				finally
				{
					reader.close();
				}
				
				imported[i] = new String(data, 0, length);
			}
			
			for (String exp : imported)
			{
				boolean found = false;
				// Compares against the notes loaded before the loop, using exact string equality.
				for (Note note: notes)
				{
					if (exp.equals(note.getContent()))
					{
						found = true;
						break;
					}
				}
				
				if (!found)
					repository.insertNote(exp);
			}
		}
		catch (Exception e)
		{
			Toast toast = Toast.makeText(context, "Error importing notes", Toast.LENGTH_LONG);
			toast.show();
		}
		finally
		{
			// Runs on success and on error, so the repository is always closed.
			repository.close();
		}
	}

	// liberate folder
	public static void removeAllFiles(File folder) {
		// delete files
		String [] names = folder.list();
		if (names != null)
		{
			// Only direct entries are removed; File.delete fails on a directory that still has
			// contents.
			for (int i = 0; i < names.length; i++)
			{
				File f = new File(folder, names[i]);
				if (f.exists())
				{
					f.delete();
				}
			}
		}
	}

	static public void writeFile(File f, String data) throws IOException
	{
		String fileName = f.getName();

		// Splits on the last dot: "note.txt" gives "note" and "txt", and "README" gives "README"
		// with no extension.
		String baseFileName = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
		String fileExtension = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".") + 1) : "";

		// pick a free name by adding a counter before the extension
		if (f.exists())
		{
			int counter = 1;
			// Tries "note-1.txt", then "note-2.txt" and so on until a name is free, so an existing
			// file is never overwritten.
			do
			{
				f = new File(f.getParent(), baseFileName + "-" + counter + (fileExtension.length() > 0 ? "." + fileExtension : ""));
				counter++;
			}
			while(f.exists());
		}

		FileWriter writer = new FileWriter(f);
		try
		{
			writer.write(data);
		}
		finally
		{
			writer.close();
		}
	}
	
}
