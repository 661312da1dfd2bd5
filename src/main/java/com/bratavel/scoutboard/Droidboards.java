/*
 * Launcher activity that hands the app name and rate URL to Feedback and starts an analytics
 * session before the base activity builds the board. It ends that session on stop, and supplies an
 * HBFragmentCore so that sound actions are logged.
 */
package com.bratavel.scoutboard;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.renvenex.dboards.HBFragmentCore;
import com.renvenex.droidboard.Droidboard;
import com.renvenex.droidboard.FragmentCore;
import com.renvenex.feedback.Feedback;

public class Droidboards extends Droidboard {
	@Override
	public void onCreate(Bundle s) {
		Feedback.getRenveNexFeedback(getString(R.string.app_name), this, getString(R.string.hbfeedback_rateURL));

		FlurryAgent.onStartSession(this, getString(R.string.analytics_id));

		super.onCreate(s);
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected FragmentCore getFragmentCore() {
		return new HBFragmentCore(this);
	}
}
