/*
 * Robolectric tests that launch Droidboards through Host, tap rows and star icons, and then check
 * the results: the MediaPlayer the tap created, the "favs" preferences, the star's drawable and
 * the last analytics line. The tests expect favorites to be stored as keys of the form "board
 * position" with the value true, so starring the first sound of board 1 writes "1 0". One
 * options-panel action opens the Favorites screen and the same action closes it again, adding or
 * removing a fragment tagged "fav".
 */
package com.bratavel.scoutboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvenex.droidboard.FavoritesFragment;
import com.renvenex.droidboard.Sound;
import com.renvenex.droidboard.SoundboardFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Play, favorite and the Favorites screen, driven from the launched Droidboards. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private static SharedPreferences favs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("favs", Context.MODE_PRIVATE);
	}

	private static void toggleFavorites(Droidboards activity) {
		// This fires the window's options-panel action: the first call opens the Favorites screen
		// and the next one closes it. The idle call then runs the fragment change before any
		// assertion reads it.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0);
		Host.idle();
	}

	private static Set<String> listed(Droidboards activity) {
		// This throws a NullPointerException when no "fav" fragment is showing, so call it only
		// after toggleFavorites has opened the screen. Reading the adapter gives every listed
		// sound, not only the rows on screen.
		ListAdapter adapter = ((ListView)activity.getSupportFragmentManager().findFragmentByTag("fav").getView()
				.findViewById(android.R.id.list)).getAdapter();
		Set<String> texts = new HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((Sound)adapter.getItem(i)).text);
		}
		return texts;
	}

	@Test
	public void tappingARowPlaysItsSound() {
		// A one-element array lets the lambda pass the shadow out, since a lambda may capture only
		// effectively final locals. The listener is set before the launch so that it sees the
		// player the tap creates.
		ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
		Droidboards activity = Host.launch();

		Host.click(Host.row(activity, "Good turn, daily."));

		assertEquals(R.raw.good_turn, played[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
		Host.assertEvent("play sound", 0, 1);
	}

	@Test
	public void starTogglesFavorite() {
		Droidboards activity = Host.launch();
		View row = Host.row(activity, "Are we there yet?");

		Host.click(row.findViewById(R.id.sound_favorite));
		// Starring stores true under "1 0". Unstarring removes the key instead of storing false,
		// which is why the second check uses contains.
		assertTrue(favs().getBoolean("1 0", false));
		assertEquals(R.drawable.favorite_selected, Host.icon(row, R.id.sound_favorite));
		Host.assertEvent("set favorite", 1, 0);

		Host.click(row.findViewById(R.id.sound_favorite));
		assertFalse(favs().contains("1 0"));
		assertEquals(R.drawable.favorite_unselected, Host.icon(row, R.id.sound_favorite));
		Host.assertEvent("remove favorite", 1, 0);
	}

	@Test
	public void favoritesScreenListsStarredSoundsOfAllPages() {
		Droidboards activity = Host.launch();
		Host.click(Host.row(activity, "Be prepared!").findViewById(R.id.sound_favorite));
		Host.click(Host.row(activity, "Knot again").findViewById(R.id.sound_favorite));

		toggleFavorites(activity);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fav") instanceof FavoritesFragment);
		assertEquals("Scoutboard (Favs)", activity.getSupportActionBar().getTitle());
		assertEquals(Set.of("Be prepared!", "Knot again"), listed(activity));

		Host.click(Host.row(activity, "Knot again").findViewById(R.id.sound_favorite));
		assertEquals(Set.of("Be prepared!"), listed(activity));
		// Host.row searches the whole window, so null means that no view at all still shows the
		// unstarred sound.
		assertNull(Host.row(activity, "Knot again"));
		assertFalse(favs().contains("1 1"));

		toggleFavorites(activity);
		// The second toggle removes the "fav" fragment, and the soundboard fragment fills
		// R.id.fragment again.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("fav"));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SoundboardFragment);
		assertEquals("Scoutboard", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void badFavoriteKeysAreSkipped() {
		// Only "0 2" (board 0, position 2) should become a sound. The non-numeric key and the two
		// keys holding a 9 must be skipped without breaking the list. commit() writes
		// synchronously, so the launch reads these values.
		favs().edit().putBoolean("garbage", true).putBoolean("9 0", true).putBoolean("0 9", true)
				.putBoolean("0 2", true).commit();
		Droidboards activity = Host.launch();

		toggleFavorites(activity);

		assertEquals(Set.of("Scout's honor"), listed(activity));
	}
}
