/*
 * Adapts an Avatar.Word to IWindowData for a window with fixed id -1, show type 2 and link type
 * and subtype 1. Link, content and button text come from the word's fields and are null when the
 * word is null; icon, title and both boxes are always null.
 */
package com.dradenix.mjweather.weather.window;

import com.dradenix.http.show.IWindowData;
import com.dradenix.weatherprovider.data.Avatar;

public class WordData  implements IWindowData {
	
	private Avatar.Word word;
	public WordData(Avatar.Word word){
		this.word = word;
	}

	@Override
	public long getId() {
		return -1L;
	}

	@Override
	public int getShowType() {
		return 2;
	}

	@Override
	public int getLinkType() {
		return 1;
	}

	@Override
	public int getLinkSubType() {
		return 1;
	}

	@Override
	public String getLinkParam() {
		return null == word ? null : word.mUrl;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getContent() {
		return null == word ? null : word.mDescription;
	}

	@Override
	public String getBtnContent() {
		return null == word ? null : word.mEntry;
	}

	@Override
	public String getBox() {
		return null;
	}

	@Override
	public String getBtnBox() {
		return null;
	}

}
