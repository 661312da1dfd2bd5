package com.bratavel.scoutboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.MediaStoreProvider;

/**
 * The app's host side under Robolectric: media info for MediaPlayer, the MediaStore stand-in,
 * then Droidboards launched as the launcher starts it.
 */
final class Host {
	static Droidboards launch() {
		return start().get();
	}

	static ActivityController<Droidboards> start() {
		// Robolectric's MediaPlayer rejects a data source it has no media info for. Here every
		// source is 200 ms long and ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// This must be registered before the activity is built, because the start already uses the
		// MediaStore.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		return relaunch();
	}

	/** Starts Droidboards again in the same app, with the same MediaStore. */
	static ActivityController<Droidboards> relaunch() {
		ActivityController<Droidboards> controller = Robolectric.buildActivity(Droidboards.class).setup();
		// Runs posted work, such as fragment commits, before a test looks at views.
		idle();
		return controller;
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
		// Depth-first, the first exact match wins. The row is the TextView's direct parent.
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

	/** The drawable resource that a row's icon shows. */
	static int icon(View row, int id) {
		return shadowOf(((ImageView)row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The last call that the FlurryAgent stand-in logged. */
	static String lastAnalytics() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		// Throws when nothing has been logged under the tag yet.
		return logs.get(logs.size() - 1).msg;
	}

	static void assertEvent(String label, int board, int pos) {
		String msg = lastAnalytics();
		// Only the label prefix and the two parameters are checked, so the map's order doesn't
		// matter.
		assertTrue(msg, msg.startsWith("logEvent " + label + " {") && msg.contains("board=" + board)
				&& msg.contains("position=" + pos));
	}
}
