/*
 * Base fragment for a board list that loads resources, the inflater and two preference files,
 * favourites and saved sounds, on create. It forwards sound, favourite and ringtone clicks to the
 * FragmentCore it was built with.
 */
package com.renvenex.droidboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.ImageView;

public class BaseBoardFragment extends Fragment {
	private final FragmentCore core;

	protected Resources res;
	protected LayoutInflater inflater;
	protected SharedPreferences favs, saved;

	public BaseBoardFragment(FragmentCore c) {
		core = c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so subclasses that call super first can use
		// favs and saved right away.
		res = getActivity().getResources();
		inflater = getActivity().getLayoutInflater();
		favs = getActivity().getSharedPreferences(getString(R.string.favs), Context.MODE_PRIVATE);
		saved = getActivity().getSharedPreferences(getString(R.string.saved), Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	public final void onClickSound(Sound item) {
		core.onClickSound(item);
	}

	/**
	 * Unlike the other two click methods, this one is not final, so subclasses can add to
	 * favourite handling.
	 */
	public void onClickFav(Sound item, ImageView indicator) {
		core.onClickFav(item, indicator);
	}

	public final void onClickRingtone(Sound item, ImageView indicator) {
		core.onClickRingtone(item, indicator);
	}
}
