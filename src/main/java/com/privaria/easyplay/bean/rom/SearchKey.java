package com.privaria.easyplay.bean.rom;

/**
 * A search word and how its searches moved. Class and field names are the wire format.
 */
public class SearchKey {
	public static final int NUM_UP = 1;
	public static final int NUM_DOWN = 2;
	public static final int NUM_NOCHANGE = 3;
	public static final int NEW_WORD = 4;

	private String keyWord;
	private Integer searchStatus;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public Integer getSearchStatus() {
		return searchStatus;
	}

	public void setSearchStatus(Integer searchStatus) {
		this.searchStatus = searchStatus;
	}
}
