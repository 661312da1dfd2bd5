package com.bratavel.scoutboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.MediaStoreProvider;

/**
 * The app's host side under Robolectric: media info for MediaPlayer, the MediaStore stand-in,
 * then Droidboards launched as the launcher starts it.
 */
final class Host {
	static Droidboards launch() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		return relaunch();
	}

	/** Starts Droidboards again in the same app, with the same MediaStore. */
	static Droidboards relaunch() {
		Droidboards activity = Robolectric.buildActivity(Droidboards.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	/** The row of the sound with this text, or null when no row shows it. */
	static View row(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView)root).getText().toString())) {
			return (View)root.getParent();
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup)root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = row(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View row(Droidboards activity, String text) {
		return row(activity.getWindow().getDecorView(), text);
	}
}
