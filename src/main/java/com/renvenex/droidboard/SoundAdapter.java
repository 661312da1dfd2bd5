/*
 * List adapter that draws each Sound as a row with its text, a favorite icon and a saved icon,
 * reusing row views through a ViewHolder stored in each row's tag.
 */
package com.renvenex.droidboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SoundAdapter extends ArrayAdapter<Sound> {
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		Sound item;
		TextView sound;
		ImageView fav;
		ImageView ring;
	}
	
	private final LayoutInflater inflater;
	public SoundAdapter(Context context, int resource, LayoutInflater inflater) {
		super(context, resource);
		this.inflater = inflater;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		
		ViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.sound, null);
			holder = new ViewHolder();
			holder.sound = (TextView) convertView.findViewById(R.id.sound_text);
			holder.fav = (ImageView) convertView.findViewById(R.id.sound_favorite);
			holder.ring = (ImageView) convertView.findViewById(R.id.sound_ringer);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs in both branches; for a recycled row it sets the same holder again.
		convertView.setTag(holder);
		
		Sound item = getItem(position);
		holder.sound.setText(item.text);
		// Updated on every bind because a recycled row moves on to a different Sound.
		holder.item = item;
		displayFavorite(holder.fav, item.favorite);
		displaySaved(holder.ring, item.saved);
		
		return convertView;
	}
		
	/**
	 * Uses the same drawables as FragmentCore, so a row and its click handler show matching icons.
	 */
	private void displayFavorite(ImageView fav, boolean favorite) {
		if (favorite) {
			fav.setImageResource(R.drawable.favorite_selected);
		} else {
			fav.setImageResource(R.drawable.favorite_unselected);
		}
	}
	
	private void displaySaved(ImageView save, boolean saved) {
		if (saved) {
			save.setImageResource(R.drawable.download_selected);
		} else {
			save.setImageResource(R.drawable.download_unselected);
		}
	}
}
