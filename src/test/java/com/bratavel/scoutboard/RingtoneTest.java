/*
 * Tests the ringer dialog on the "Good turn, daily." row, which is board 0, position 1. Neutral
 * saves the sound and positive sets it as the ringtone; on a row already saved, negative cancels
 * and positive deletes. Each case checks the copied file under external storage, the row in
 * MediaStoreProvider, the "0 1" key in the "saved" preferences, the ringer icon and the last
 * analytics event. Host.relaunch keeps storage, preferences and the provider, so a second launch
 * must find saved sounds again.
 */
package com.bratavel.scoutboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Save, set and delete ringtones, and the saved sounds found again at start. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
	private static final String TEXT = "Good turn, daily.";
	private static final Uri MEDIA = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;

	private static File file() {
		// This is the name the app is expected to give this sound: "Good turn, daily." becomes
		// scoutboard_good_turn_daily.mp3 in a Scoutboard folder.
		return new File(Environment.getExternalStorageDirectory(), "Scoutboard/scoutboard_good_turn_daily.mp3");
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("saved", Context.MODE_PRIVATE);
	}

	private static Cursor media() {
		// Column 0 is _id, 1 is the title and 2 is the composer, matching the indexes read below.
		// MediaStoreProvider ignores the uri, so every audio row comes back.
		return RuntimeEnvironment.getApplication().getContentResolver().query(MEDIA,
				new String[]{ "_id", MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.COMPOSER }, null, null, null);
	}

	/** Taps the ringer icon and answers the dialog with this button; gives the dialog's message. */
	private static String answer(View row, int button) {
		Host.click(row.findViewById(R.id.sound_ringer));
		// The message is read after the button click from the same dialog object, so it is the
		// prompt that was answered.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Host.click(dialog.getButton(button));
		return shadowOf(dialog).getMessage().toString();
	}

	private static void assertSaved(Droidboards activity, View row) throws Exception {
		byte[] raw = activity.getResources().openRawResource(R.raw.good_turn).readAllBytes();
		// The saved file must be a byte-for-byte copy of the raw resource.
		assertArrayEquals(raw, Files.readAllBytes(file().toPath()));
		Cursor c = media();
		// There must be exactly one media row. Its title is the file name without .mp3, and its
		// composer is the raw resource's name.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("scoutboard_good_turn_daily", c.getString(1));
		assertEquals("good_turn", c.getString(2));
		assertTrue(saved().getBoolean("0 1", false));
		assertEquals(R.drawable.download_selected, Host.icon(row, R.id.sound_ringer));
	}

	@Test
	public void saveWritesTheSoundAndRegistersIt() throws Exception {
		Droidboards activity = Host.launch();
		View row = Host.row(activity, TEXT);

		assertEquals(activity.getString(R.string.ringtone_button_prompt), answer(row, AlertDialog.BUTTON_NEUTRAL));

		assertSaved(activity, row);
		Host.assertEvent("save sound", 0, 1);
	}

	@Test
	public void setMakesItTheDefaultRingtone() throws Exception {
		Droidboards activity = Host.launch();
		View row = Host.row(activity, TEXT);

		// Positive saves as well as sets, so assertSaved still holds. The ringtone setting must be
		// the row's content uri: for example, _id 1 appended to MEDIA.
		answer(row, AlertDialog.BUTTON_POSITIVE);

		assertSaved(activity, row);
		Cursor c = media();
		c.moveToFirst();
		assertEquals(ContentUris.withAppendedId(MEDIA, c.getLong(0)).toString(),
				Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
		Host.assertEvent("set ringtone", 0, 1);
	}

	@Test
	public void nothingIsMarkedSavedWhenStorageIsGone() {
		Droidboards activity = Host.launch();
		View row = Host.row(activity, TEXT);
		// This points external storage at a directory that was never created. Both save and set
		// are then expected to leave no key, no media row and the unselected icon.
		ShadowEnvironment.setExternalStorageDirectory(new File(Environment.getExternalStorageDirectory(), "unmounted").toPath());

		for (int button : new int[]{ AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE }) {
			assertEquals(activity.getString(R.string.ringtone_button_prompt), answer(row, button));
			assertFalse(saved().getBoolean("0 1", false));
			assertEquals(R.drawable.download_unselected, Host.icon(row, R.id.sound_ringer));
		}
		assertEquals(0, media().getCount());
	}

	@Test
	public void deleteRemovesWhatSaveMade() {
		Droidboards activity = Host.launch();
		View row = Host.row(activity, TEXT);
		answer(row, AlertDialog.BUTTON_NEUTRAL);

		// On a saved row the dialog asks about deleting, and negative must leave the file and the
		// key in place.
		assertEquals(activity.getString(R.string.ringtone_delete_prompt), answer(row, AlertDialog.BUTTON_NEGATIVE));
		assertTrue(file().exists());
		assertTrue(saved().contains("0 1"));

		answer(row, AlertDialog.BUTTON_POSITIVE);
		assertFalse(saved().contains("0 1"));
		assertEquals(0, media().getCount());
		assertFalse(file().exists());
		assertEquals(R.drawable.download_unselected, Host.icon(row, R.id.sound_ringer));
		Host.assertEvent("delete ringtone", 0, 1);
	}

	@Test
	public void startFindsSavedSoundsAgain() throws Exception {
		Droidboards activity = Host.launch();
		answer(Host.row(activity, TEXT), AlertDialog.BUTTON_NEUTRAL);
		// This leaves only a key for a sound that was never saved. On start, the app must rebuild
		// the keys from the files: it brings back "0 1", drops "1 0" and adds no second media row.
		saved().edit().clear().putBoolean("1 0", true).commit();

		activity = Host.relaunch().get();

		assertSaved(activity, Host.row(activity, TEXT));
		assertFalse(saved().contains("1 0"));
	}
}
