/*
 * Displays the soundboard as a ViewPager with one list page per board and a title indicator above
 * it. Each page's ListView is filled with Sound items built from SharedData's text and sounds
 * arrays. Their favorite and saved flags come from whether the favs and saved preferences contain
 * the key "page position".
 */
package com.renvenex.droidboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TitlePageIndicator;

public class SoundboardFragment extends BaseBoardFragment {	
	
	private BoardListAdapter adapter;
	private ViewPager pager;
	private TitlePageIndicator indicator;

	private String[] pageTitles;
	/**
	 * Read from R.integer.pages and returned by getCount; it must not exceed the length of
	 * pageTitles or of SharedData's arrays, since both are indexed by page position.
	 */
	private int PAGES;

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; it passes a
	 * null core.
	 */
	public SoundboardFragment() {
		super(null);
	}
	
	public SoundboardFragment(FragmentCore core) {
		super(core);	
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);		
		
		PAGES = getResources().getInteger(R.integer.pages);
		pageTitles = getResources().getStringArray(R.array.page_name_array);

		adapter = new BoardListAdapter();

		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		String title = String.format("%s", getString(R.string.short_app_name));
		((SherlockFragmentActivity)getActivity()).getSupportActionBar().setTitle(title);

		View v = inflater.inflate(R.layout.soundboard_fragment, null);
		pager = (ViewPager)v.findViewById(R.id.pager);
		indicator = (TitlePageIndicator)v.findViewById(R.id.indicator);
		// Binding is posted so it runs on a later pass of the main looper, after onCreateView has
		// returned the inflated view.
		new Handler().post(new Runnable() {
			public void run() {
				pager.setAdapter(adapter);
				indicator.setViewPager(pager);
				adapter.notifyDataSetChanged();
			}
		});
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		return v;
	}

	final class BoardListAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES;
		}

		@Override
		public String getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh list is built each time the pager instantiates the page.
			View listview = inflater.inflate(R.layout.sound_list, null);
			ListView lv = (ListView)listview.findViewById(android.R.id.list);

			SharedData data = (SharedData) getActivity().getApplication();

			String[] text = data.text[position];
			String[] sounds = data.sounds[position];

			SoundAdapter sAdapter = new SoundAdapter(getActivity().getApplicationContext(), R.layout.sound, inflater);
			// fill in the adapter with the proper sound items
			// specified by this page
			for (int i = 0; i < sounds.length; i++) {
				// Looks up the raw resource by its name in sounds; an unknown name yields id 0.
				int id = res.getIdentifier(sounds[i], res.getString(R.string.raw), getActivity().getPackageName());

				// check to see whether the item was favorited, or ringtoned
				// using preferences to store this
				String key = position + " " + i;

				sAdapter.add(new Sound(text[i], id, favs.contains(key), saved.contains(key), position, i));
			}

			lv.setAdapter(sAdapter);

			container.addView(listview, 0);
			// The returned ListView is the page key that isViewFromObject and destroyItem receive.
			return lv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView((ListView)object);
		}
	}
}
