/*
 * Board core that runs the base behaviour of each sound action and then records an analytics
 * event. The actions are play, favourite on and off, save, set ringtone and delete ringtone. Every
 * event is named from a string resource and carries the sound's board and position as string
 * parameters under resource-defined keys.
 */
package com.renvenex.dboards;

import android.app.Activity;

import com.bratavel.scoutboard.R;
import com.flurry.android.FlurryAgent;
import com.renvenex.droidboard.FragmentCore;
import com.renvenex.droidboard.Sound;

import java.util.HashMap;

public class HBFragmentCore extends FragmentCore {
	public HBFragmentCore(Activity a) {
		super(a);
	}

	@Override
	public void onClickSound(Sound item) {
		// The base behaviour runs first, so the event is logged only if it returns normally.
		super.onClickSound(item);
		logEvent(item, getString(R.string.flurry_event_playsound));
	}

	@Override
	protected void onFavToggleOn(Sound item) {
		super.onFavToggleOn(item);
		logEvent(item, getString(R.string.flurry_event_setfavorite));
	}

	@Override
	protected void onFavToggleOff(Sound item) {
		super.onFavToggleOff(item);
		logEvent(item, getString(R.string.flurry_event_removefavorite));
	}

	@Override
	protected void onSaveRingtone(Sound item) {
		super.onSaveRingtone(item);
		logEvent(item, getString(R.string.flurry_event_savesound));
	}

	@Override
	protected void onSetRingtone(Sound item) {
		super.onSetRingtone(item);
		logEvent(item, getString(R.string.flurry_event_setringtone));
	}

	@Override
	protected void onDeleteRingtone(Sound item) {
		super.onDeleteRingtone(item);
		logEvent(item, getString(R.string.flurry_event_deleteringtone));
	}

	/**
	 * A fresh map is built for each event; for example, board 2 and position 7 give the values "2"
	 * and "7".
	 */
	private void logEvent(Sound item, String label) {
		HashMap<String, String> analytics = new HashMap<String, String>();
		analytics.put(getString(R.string.flurry_event_board), Integer.toString(item.board));
		analytics.put(getString(R.string.flurry_event_position), Integer.toString(item.pos));
		FlurryAgent.logEvent(label, analytics);
	}
}
