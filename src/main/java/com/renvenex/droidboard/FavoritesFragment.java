/*
 * Fragment that lists only favourite sounds. On create it sets the action bar title, then rebuilds
 * the list from the favourites preference keys, mapping each key to a board and position in the
 * SharedData name and text tables. Un-favouriting a row removes it from the list right away.
 */
package com.renvenex.droidboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Map;

public class FavoritesFragment extends BaseBoardFragment {
	private SoundAdapter adapter;

	/**
	 * The framework instantiates fragments with an empty constructor when the activity is recreated,
	 * so one is needed; the core is then null.
	 */
	public FavoritesFragment() {
		super(null);
	}

	public FavoritesFragment(FragmentCore c) {
		super(c);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = String.format("%s (Favs)", getString(R.string.short_app_name));
		((SherlockFragmentActivity)getActivity()).getSupportActionBar().setTitle(title);

		SharedData data = ((SharedData)getActivity().getApplication());

		String[][] text = data.text;
		String[][] sounds = data.sounds;


		LayoutInflater inflater = getLayoutInflater(savedInstanceState);

		adapter = new SoundAdapter(getActivity().getApplicationContext(), R.layout.sound, inflater);

		Map<String, ?> favsMap = favs.getAll();

		for (String key : favsMap.keySet()) {
			System.out.println(key + ": " + saved.contains(key));

			// Keys have the form "<board> <position>", so "2 7" maps to board 2, position 7; keys
			// with fewer than two parts are skipped.
			String[] split = key.split(" ");
			if (split.length < 2) {
				continue;
			}
			int board = Integer.valueOf(split[0]);
			int position = Integer.valueOf(split[1]);

			// Indexes outside either table are skipped rather than failing the lookup.
			if (board < 0 || board >= sounds.length || board >= text.length
					|| position < 0 || position >= sounds[board].length || position >= text[board].length) {
				continue;
			}

			String idname = sounds[board][position];
			String soundStr = text[board][position];
			// The table holds a resource name, which is resolved to an id in this package under
			// the type given by R.string.raw; getIdentifier returns 0 if it is not found.
			int id = res.getIdentifier(idname, getActivity().getString(R.string.raw), getActivity().getPackageName());
			// Every row here is marked as a favourite, and its saved flag comes from the same key
			// in the saved preferences.
			Sound s = new Sound(soundStr, id, true, saved.contains(key), board, position);

			adapter.add(s);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView v = (ListView)inflater.inflate(R.layout.sound_list, container, false);

		v.setAdapter(adapter);

		return v;
	}

	@Override
	public void onClickFav(Sound item, ImageView indicator) {
		super.onClickFav(item, indicator);
		// After the core handles the toggle, the row is dropped from the adapter, so the list
		// keeps showing only current favourites.
		adapter.remove(item);
	}
}
