/*
 * Checks a fresh launch: the pager titles equal page_name_array in order, and every text of
 * page0_text shows as a row. It also checks the action bar title, the ad view, session start as
 * the first analytics line, and a stored launch count of 1.
 */
package com.bratavel.scoutboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start: Droidboards launched in Robolectric shows its boards. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsBoardsAndStartsSession() {
		Droidboards activity = Host.launch();

		ViewPager pager = (ViewPager)activity.findViewById(R.id.pager);
		String[] pages = activity.getResources().getStringArray(R.array.page_name_array);
		// Sizing the array from the adapter makes the comparison fail on too many or too few
		// pages, as well as on wrong titles.
		String[] titles = new String[pager.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = pager.getAdapter().getPageTitle(i).toString();
		}
		assertArrayEquals(pages, titles);
		for (String text : activity.getResources().getStringArray(R.array.page0_text)) {
			// The text serves as the failure message, so a missing row names its sound.
			assertNotNull(text, Host.row(activity, text));
		}

		assertEquals(activity.getString(R.string.short_app_name), activity.getSupportActionBar().getTitle());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.startsWith("onStartSession"));
		// Robolectric starts each test with empty preferences, so one launch gives exactly 1.
		assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("count", 0));
	}
}
