/*
 * Plain holder for one board entry: its text, raw resource id, favorite and saved flags, and the
 * board and position that form its preference key.
 */
package com.renvenex.droidboard;

public class Sound {
	public String text;
	public int id;
	public boolean favorite;
	public boolean saved;
	public int board;
	public int pos;
	
	public Sound(String text, int id, boolean fav, boolean saved) {
		this(text,id,fav,saved,0,0);
	}
	
	public Sound(String text, int id, boolean fav, boolean saved, int board, int pos) {
		this.text = text;
		this.id = id;
		favorite = fav;
		this.saved = saved;
		this.board = board;
		this.pos = pos;
	}
}
