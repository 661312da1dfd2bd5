package com.renvenex.droidboard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// contains item resources
// inflated at onCreate(...)
// uses a searching technique to determine saved
// files on the sd card from a prefix filename
public class SharedData extends Application {

	/**
	 * text[i][j] and sounds[i][j] describe the same sound; the index pair i, j is its "i j"
	 * preference key.
	 */
	public String[] pages;
	public String[][] text;
	public String[][] sounds; // raw sound names

	public void onCreate() {
		super.onCreate();		

		// first get our page list items
		Resources res = getResources();
		pages = res.getStringArray(R.array.page_name_array);

		// now inflate our items!
		text = new String[pages.length][];
		sounds = new String[pages.length][];
		for (int i = 0; i < pages.length; i++) {
			// Each page i needs a text array and a sound array named from the prefix, i and the
			// suffix, with one entry per sound.
			text[i] = res.getStringArray(res.getIdentifier(getString(R.string.array_identifier_prefix) + i + getString(R.string.text_array_identifier_suffix), getString(R.string.array), getPackageName()));
			sounds[i] = res.getStringArray(res.getIdentifier(getString(R.string.array_identifier_prefix) + i + getString(R.string.sound_array_identifier_suffix), getString(R.string.array), getPackageName()));
		}
	}
	
	/*
	 * externally scans the saved files.
	 * scans with prefix, then links back to keys
	 * caches result
	 */
	public void determineSaved() {
		// Rebuilds the saved preferences from storage. Existing keys are cleared, so a key
		// survives only if its file exists and its media store composer maps to a sound.
		// Preferences stay untouched when the save directory is missing.
		String PREFIX = getString(R.string.save_prefix);
		File saveDir = getSaveDir();
		if (saveDir != null && saveDir.exists()) {
			// now we can anaylze all of the files in the save dir
			File[] filelist = saveDir.listFiles();
			if (filelist == null) {
				filelist = new File[0];
			}
			List<File> files = Arrays.asList(filelist);

			ArrayList<String> fileTitles = new ArrayList<String>();
			for (File f : files) {
				String fname = f.getName();
				System.out.println(fname);
				if (fname.startsWith(PREFIX)) {
					// Drops the last four characters, e.g. "name.mp3" becomes "name", to match the
					// stored title.
					String title = fname.substring(0, fname.length() - 4); // no mp3
					fileTitles.add(title);
				}
			}

			Uri path = MediaStore.Audio.Media.getContentUriForPath(saveDir.getAbsolutePath());
			Cursor c = getContentResolver().query(path, new String[]{ MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.COMPOSER }, MediaStore.MediaColumns.TITLE + " LIKE '" + PREFIX + "%'", null, null);
			// With no rows the cursor is already after the last row, so the loop does not run.
			c.moveToFirst();

			// and then we go and make sure
			SharedPreferences saved = getSharedPreferences(getResources().getString(R.string.saved), Context.MODE_PRIVATE);
			SharedPreferences.Editor e = saved.edit();
			e.clear();
			while (!c.isAfterLast()) {
				if (fileTitles.contains(c.getString(0))) {
					String key = getKey(c.getString(1));
					if (key != null) {
						e.putBoolean(key, true);
					}
				}
				c.moveToNext();
			}
			e.commit();
		}
	}
	
	/**
	 * Returns null when the storage root or save directory does not exist; it never creates the
	 * directory.
	 */
	public File getSaveDir() {
		// so we want to use the external storage directory
		File root = Environment.getExternalStorageDirectory();

		if (root.exists()) {
			File f = new File(root, getString(R.string.save_dir));
			if (f.exists()) {
				return f;
			}
		}
		return null;
	}
	
	/**
	 * The first matching sound name wins, so a name repeated across pages maps to its earliest
	 * position; null for null or unknown names.
	 */
	private String getKey(String text) {
		if (text != null) {
			for (int i = 0; i < sounds.length; i++) {
				for (int j = 0; j < sounds[i].length; j++) {
					if (text.equals(sounds[i][j])) {
						return i + " " + j;
					}
				}
			}
		}
		return null;
	}
}
