package com.privaria.easyplay.bean.rom;

/**
 * A search word with the game it recommends. Class and field names are the wire format.
 */
public class GuessYouLike {
	private String keyWord;
	private Application recApp;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public Application getRecApp() {
		return recApp;
	}

	public void setRecApp(Application recApp) {
		this.recApp = recApp;
	}
}
