/*
 * Main board activity that, on create, has the application's SharedData work out the saved sounds,
 * inflates the layout, requests an ad, styles the action bar and puts the sound board fragment in
 * the container. The favourites action button toggles a favourites fragment on the back stack, and
 * onClick routes taps from list rows to whichever board fragment is in the container. Subclasses
 * choose the fragments and the core through the protected factory methods.
 */
package com.renvenex.droidboard;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Droidboard extends SherlockFragmentActivity {
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);

		((SharedData)getApplication()).determineSaved();

		setContentView(R.layout.main);

		AdView adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

		getSherlock().setTitle(getResources().getString(R.string.app_name));
		getSherlock().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg_gradient));

		// The hardware volume keys adjust the media stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		FragmentManager fmgr = getSupportFragmentManager();

		for (int i = 0; i < fmgr.getBackStackEntryCount(); i++) {
			fmgr.popBackStackImmediate();
		}

		FragmentTransaction transaction = fmgr.beginTransaction();

		BaseBoardFragment board = getSoundboardFragment();

		transaction.replace(R.id.fragment, board);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.favorites).setIcon(R.drawable.favorite_selected).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				FragmentManager fmgr = getSupportFragmentManager();

				// The tag marks the favourites fragment. If it is found, the button pops the back
				// stack to return; otherwise it pushes favourites with a fade.
				Fragment f = fmgr.findFragmentByTag(getString(R.string.fav));

				if (f != null) {
					fmgr.popBackStack();
				} else {
					FragmentTransaction transaction = fmgr.beginTransaction();

					BaseBoardFragment board = getFavoritesFragment();

					transaction.replace(R.id.fragment, board, getString(R.string.fav));
					// The transaction is added to the back stack so that Back or a second press
					// returns to the board.
					transaction.addToBackStack(null);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.commit();
				}

				// Returning false leaves the click unconsumed, so the framework continues its
				// default menu handling.
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	protected BaseBoardFragment getSoundboardFragment() {
		return new SoundboardFragment(getFragmentCore());
	}

	protected BaseBoardFragment getFavoritesFragment() {
		return new FavoritesFragment(getFragmentCore());
	}

	/**
	 * Each call returns a new core, so every fragment built here gets its own.
	 */
	protected FragmentCore getFragmentCore() {
		return new FragmentCore(this);
	}

	/**
	 * Click handler taking the tapped view: the favourite and ringtone icons sit inside a row
	 * whose tag holds the ViewHolder, and any other view passed here must carry the ViewHolder
	 * itself.
	 */
	public void onClick(View v) {
		FragmentManager fmgr = getSupportFragmentManager();
		BaseBoardFragment f = (BaseBoardFragment)fmgr.findFragmentById(R.id.fragment);

		if (v.getId() == R.id.sound_favorite) {
			SoundAdapter.ViewHolder vh = (SoundAdapter.ViewHolder)((View)v.getParent()).getTag();
			f.onClickFav(vh.item, vh.fav);
		}
		else if (v.getId() == R.id.sound_ringer) {
			SoundAdapter.ViewHolder vh = (SoundAdapter.ViewHolder)((View)v.getParent()).getTag();
			f.onClickRingtone(vh.item, vh.ring);

		}
		else {
			SoundAdapter.ViewHolder vh = (SoundAdapter.ViewHolder)v.getTag();
			f.onClickSound(vh.item);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
