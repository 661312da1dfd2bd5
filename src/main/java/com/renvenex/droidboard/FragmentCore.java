/*
 * Shared helper that fragments construct around their Activity to act on one Sound: play it,
 * toggle its favorite flag, or open a ringtone dialog that sets, saves or deletes it. Favorites
 * and saved state are stored in two SharedPreferences files under the key "board pos", for example
 * board 2, position 5 gives "2 5". Set and Save both go through saveFile, which copies the raw
 * resource into a directory on external storage and registers it in the MediaStore. Delete
 * reverses this. Every handler updates the Sound's fields in place before the matching icon is
 * redrawn from them.
 */
package com.renvenex.droidboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// a class that is shared across all fragments
// to provide similar functionality
public class FragmentCore {
	
	/**
	 * Source of resources, preferences, the content resolver and the Application, which is cast to
	 * SharedData where board text or sound names are needed.
	 */
	protected Activity activity;
	
	protected final Resources res;
	/**
	 * A favorite is marked only by its key being present, because onFavToggleOff removes the key
	 * instead of writing false.
	 */
	protected final SharedPreferences favs;
	protected final SharedPreferences saved;
	
	/**
	 * Read once in the constructor; the prefix starts every saved file name and MediaStore title,
	 * so both can be matched later by that prefix.
	 */
	private final String SAVE_PREFIX;
	private final String SAVE_DIR;
	private final String SAVE_ARTIST;
	
	/**
	 * The activity is assigned first because every getString call after it reads through that
	 * field.
	 */
	public FragmentCore(Activity act) {
		activity = act;
		res = act.getResources();
		favs = act.getSharedPreferences(getString(R.string.favs), Context.MODE_PRIVATE);
		saved = act.getSharedPreferences(getString(R.string.saved), Context.MODE_PRIVATE);
		SAVE_PREFIX = getString(R.string.save_prefix);
		SAVE_DIR = getString(R.string.save_dir);
		SAVE_ARTIST = getString(R.string.save_artist);
	}
	
	protected Activity getActivity() {
		return activity;
	}
	
	protected String getString(int id) {
		return activity.getString(id);
	}

	private MediaPlayer mp;	
	/**
	 * Each click creates a separate player for the raw resource item.id, so an earlier sound keeps
	 * playing; the field keeps only the latest player.
	 */
	public void onClickSound(final Sound item) {
		mp = MediaPlayer.create(getActivity().getApplicationContext(), item.id);
		mp.start();
		// The listener releases the player that finished, not whatever the field holds at that
		// time.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			public void onCompletion(MediaPlayer mediaplayer) {
				mediaplayer.release();
			}
		});
	}
	
	/**
	 * The flag is flipped first, so the persist call and the icon both use the new value; for
	 * example false becomes true and writes key "0 3" for board 0, position 3.
	 */
	public void onClickFav(final Sound item, final ImageView fav) {
		item.favorite = !item.favorite;
		if (item.favorite) {
			// true, so store it in our shared preference
			onFavToggleOn(item);			
		} else {
			onFavToggleOff(item);
		}
		displayFavorite(fav, item.favorite);
	}
	
	public void onClickRingtone(final Sound item, final ImageView indicator) {
		// The dialog is chosen from the stored preference, not from item.saved: a saved item
		// offers Delete and Cancel, and an unsaved one offers Set, Save and Cancel.
		boolean isSaved = saved.getBoolean(item.board + " " + item.pos, false);		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	// With cancel disabled, the buttons are the only way to close the dialog.
    	builder.setCancelable(false);
    	if (isSaved) { 
    		builder.setMessage(getString(R.string.ringtone_delete_prompt));
			builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					onDeleteRingtone(item);
					// The icon is redrawn after the handler because the handler is what updates
					// item.saved.
					displaySaved(indicator, item.saved);
				}
			});
    	} else {
			builder.setMessage(getString(R.string.ringtone_button_prompt));
			builder.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					onSetRingtone(item);
					displaySaved(indicator, item.saved);
				}
			});
			builder.setNeutralButton(getString(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					onSaveRingtone(item);
					displaySaved(indicator, item.saved);
				}
			});
    	}		
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/*
	 * called to delete a ringtone externally
	 * removes it from preferences
	 * deletes it from the media store
	 * removes it from external storage
	 */
	protected void onDeleteRingtone(Sound item) {	
		// The name comes from data.text at the item's board and position, which must match the
		// text saveFile used so that the same file and title are found.
		SharedData data = (SharedData) getActivity().getApplication();		
		SharedPreferences.Editor e = saved.edit();
		int board = item.board;
		int position = item.pos;
		e.remove(board + " " + position);
		// The preference is committed before any file work, so it is cleared even when no file
		// exists.
		e.commit();
		
		// have to delete it from the system now
		String name = fromTextToFilename(data.text[board][position]);
		
		File f = new File(data.getSaveDir(), SAVE_PREFIX + name + ".mp3");
		if (f.exists()) {
			Uri mturi = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
			// This matches MediaStore rows by the same title that saveFile inserted, SAVE_PREFIX
			// plus the derived name.
			String val = getString(R.string.uri_title_query_prefix) + SAVE_PREFIX + name + "'";
			
			ContentResolver cr = getActivity().getContentResolver();
			Cursor c = cr.query(mturi, new String[]{ MediaStore.MediaColumns.TITLE }, val, null, null);
			if (c.getCount() >= 0) {
				cr.delete(mturi, val, null);
			}				
			
			f.delete();
		}	
		
		// Set to false whether or not a file was found.
		item.saved = false;
	}
	
	protected void onSaveRingtone(Sound item) {
		SharedPreferences.Editor e = saved.edit();
		// The flag stored and the item's flag are both true only when saveFile returned a
		// MediaStore Uri.
		Uri path = saveFile(item.text, item.id, item.board, item.pos);
		e.putBoolean(item.board + " " + item.pos, path != null);
		item.saved = path != null;
		e.commit();
	}
	
	protected void onSetRingtone(Sound item) {
		SharedPreferences.Editor e = saved.edit();
		Uri path = saveFile(item.text, item.id, item.board, item.pos);
		e.putBoolean(item.board + " " + item.pos, path != null);
		if (path != null) {
			// ok so we are going to use the content uri
			Context ctxt = getActivity().getApplicationContext();
			// The default ringtone is pointed at the content Uri returned by the insert, not at
			// the file path.
			RingtoneManager.setActualDefaultRingtoneUri(ctxt, RingtoneManager.TYPE_RINGTONE, path);
		}
		item.saved = path != null;
		e.commit();
	}
		
	protected void onFavToggleOn(Sound item) {
		String key = item.board + " " + item.pos;		
    	SharedPreferences.Editor e = favs.edit();
    	e.putBoolean(key, true);
    	e.commit();
	}
	
	protected void onFavToggleOff(Sound item) {
		String key = item.board + " " + item.pos;		
		SharedPreferences.Editor e = favs.edit();
		e.remove(key);
		e.commit();
	}
	
	private void displayFavorite(ImageView fav, boolean favorite) {
		if (favorite) {
			fav.setImageResource(R.drawable.favorite_selected);
		} else {
			fav.setImageResource(R.drawable.favorite_unselected);
		}
	}
	
	private void displaySaved(ImageView save, boolean saved) {
		if (saved) {
			save.setImageResource(R.drawable.download_selected);
		} else {
			save.setImageResource(R.drawable.download_unselected);
		}
	}
	
	/**
	 * Returns the inserted MediaStore Uri, or null when external storage cannot be written or any
	 * exception is thrown and logged; page and pos select the raw sound name stored as composer.
	 */
	protected Uri saveFile(String text, int sound, int page, int pos) {
		InputStream is = res.openRawResource(sound);		
		try {
			// so we want to use the external storage directory
			File root = Environment.getExternalStorageDirectory();		
			
			File dir = new File(root, SAVE_DIR);
			if (!dir.exists()) {
				// Creates only the last directory level, and its result is not checked; a failed
				// write below ends in the catch.
				dir.mkdir();
			}
			
			// now we can write to the external storage
			if (root.canWrite()) {
				// so we have to convert the text to something useable as a filename
				String textFile = fromTextToFilename(text);
				
				// read the raw resource into memory
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				
				// The file name is the prefix, then the derived name, then the R.string.mp3
				// suffix, so a later save of the same text overwrites the same file.
				File toSave = new File(dir, SAVE_PREFIX + textFile + getString(R.string.mp3));
				FileOutputStream fos = new FileOutputStream(toSave);
				fos.write(buffer);
				fos.flush();
				fos.close();
								
				// now we need to register our file so that it shows up in external storage
				// but check to make sure it wasn't inserted earlier
				String composer = ((SharedData)getActivity().getApplication()).sounds[page][pos];
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, toSave.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, SAVE_PREFIX + textFile);
				values.put(MediaStore.MediaColumns.MIME_TYPE, getString(R.string.mime_type_audio_mpeg));
				values.put(MediaStore.Audio.AudioColumns.ARTIST, SAVE_ARTIST);
				// Flags the entry as a ringtone, notification and alarm sound, not music.
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
				values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
				// Stores the raw sound name so SharedData.determineSaved can map a MediaStore row
				// back to its "board pos" key through getKey.
				values.put(MediaStore.Audio.AudioColumns.COMPOSER, composer);

				// the media store content URI for the file path
				Uri mturi = MediaStore.Audio.Media.getContentUriForPath(toSave.getAbsolutePath());
				
				// selection matching existing entries with this title
				String val = getString(R.string.uri_title_query_prefix) + 
								values.getAsString(MediaStore.MediaColumns.TITLE) +
								getString(R.string.apostrophe);
				
				// remove earlier entries with the same title before inserting
				ContentResolver cr = getActivity().getContentResolver();
				// Earlier rows with the same title are deleted first so that repeated saves do not
				// leave duplicate MediaStore entries.
				Cursor c = cr.query(mturi, null, val, null, null);
				if (c.getCount() >= 0) {
					cr.delete(mturi, val, null);
				} 
								
				// only now can we get our URI returned
				return getActivity().getContentResolver().insert(mturi, values);
			}					
		} catch (Exception ex) {			
			// Logs the message and falls through to return null, which callers record as not
			// saved.
			Log.d(getString(R.string.save_failure_tag), getString(R.string.save_failure_message) + ex.getMessage());		
		}		
		
		return null;
	}	
	
	private String fromTextToFilename(String text) {
		// Lowercasing comes first so that the same text always yields the same name for both
		// saving and deleting.
		String textFile = text.toLowerCase();
		textFile = textFile.replace(getString(R.string.peroid), getString(R.string.empty));
		textFile = textFile.replace(getString(R.string.exclaimation), getString(R.string.empty));
		textFile = textFile.replace(getString(R.string.quotation), getString(R.string.empty));
		textFile = textFile.replace(getString(R.string.question_mark), getString(R.string.empty));
		textFile = textFile.replace(getString(R.string.star), getString(R.string.empty));
		textFile = textFile.replace(getString(R.string.comma), getString(R.string.empty));
		// The trim runs before the final replacement, so leading or trailing whitespace is dropped
		// rather than turned into R.string.underscore.
		textFile = textFile.replace(getString(R.string.apostrophe), getString(R.string.empty)).trim();
		textFile = textFile.replace(getString(R.string.space), getString(R.string.underscore));
		return textFile;
	}
}
