/*
 * Loads the texts/texts.json asset when constructed and keeps the section for a two-letter
 * language code. It falls back to the default section if that language has no entry, then returns
 * strings from the kept section by key.
 */
package ixmeto.android.games.colorfill.localization;

import com.badlogic.gdx.Gdx;

import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TextManager {
	JSONObject jsonObject;
	
	/**
	 * This is the two-letter prefix of the US locale string, and it names the fallback section.
	 */
	String defaultLocale = Locale.US.toString().substring(0, 2);
	String locale;
	
	public TextManager () {
		locale = defaultLocale;
		
		init();
	}
	
	public TextManager (Locale locale) {
		// Only the first two characters are kept, so "fr_FR" becomes "fr" and all regions of a
		// language share one section.
		this.locale = locale.toString().substring(0, 2);
		
		init();
	}
	
	private void init () {
		String textDataString = Gdx.files.internal("texts/texts.json").readString("UTF-8");
		JSONObject obj = (JSONObject) JSONValue.parse(textDataString);
		if (obj.containsKey(locale)) {
			jsonObject = (JSONObject) obj.get(locale);
		}else {
			jsonObject = (JSONObject) obj.get(defaultLocale);
		}
    }
	
	public String getText (String key) {
		return (String)jsonObject.get(key);
	}
}
