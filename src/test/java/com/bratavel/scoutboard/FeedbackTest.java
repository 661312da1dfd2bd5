/*
 * Tests the launch counter kept in the activity's preferences and the rate or upgrade dialog that
 * Feedback shows because of it, plus the analytics call made on stop. Host.launch and
 * Host.relaunch build new Droidboards instances inside one app, so the stored count carries over
 * from one launch to the next. Each dialog is read back through ShadowDialog.
 */
package com.bratavel.scoutboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.renvenex.feedback.Feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate / upgrade prompt on launch, and the analytics session's end. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private static SharedPreferences launches() {
		// An activity's getPreferences uses its class name as the file name, so this is the file
		// in which Droidboards counts launches.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Droidboards", Context.MODE_PRIVATE);
	}

	private static String message(Dialog dialog) {
		return ((TextView)dialog.findViewById(com.renvenex.feedback.R.id.messageLabel)).getText().toString();
	}

	@Test
	public void thirdStoredLaunchPromptsToRate() {
		// With 2 stored, the first launch must show nothing, and the launch after it, with the
		// count one higher, must show the rate prompt.
		launches().edit().putInt("count", 2).commit();
		Host.launch();
		assertNull(ShadowDialog.getLatestDialog());

		Droidboards activity = Host.relaunch().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.rate_text), message(dialog));

		// The market button must open the rate URL with ACTION_VIEW, and the close button must
		// then dismiss the dialog.
		dialog.findViewById(com.renvenex.feedback.R.id.marketButton).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(activity.getString(R.string.hbfeedback_rateURL), rate.getDataString());

		dialog.findViewById(com.renvenex.feedback.R.id.closeButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void upgradePromptShowsOnTenthLaunch() {
		Droidboards activity = Host.launch();
		// The count is set after the launch, so only the direct Feedback call below sees 10. That
		// call must also record one showing in upgradeDisplayCount, and finish must dismiss its
		// dialog.
		launches().edit().putInt("count", 10).commit();

		Feedback.getRenveNexFeedback("Scout Soundboard", activity, "market://rate", "market://upgrade");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(String.format(activity.getString(R.string.upgrade_text), "Scout Soundboard"), message(dialog));
		assertEquals(1, launches().getInt("upgradeDisplayCount", 0));
		Feedback.finish();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void negativeCountStartsAgain() {
		// A negative stored count is expected to start over, so this launch leaves 1.
		launches().edit().putInt("count", -5).commit();
		Host.launch();
		assertEquals(1, launches().getInt("count", 0));
	}

	@Test
	public void stopEndsAnalyticsSession() {
		// Setup moves the activity up to resumed, and stop must then log onEndSession as the last
		// FlurryAgent line.
		Host.start().stop();
		assertEquals("onEndSession", Host.lastAnalytics());
	}
}
