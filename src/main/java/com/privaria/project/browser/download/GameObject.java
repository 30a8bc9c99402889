/*
 * Holds one game download record as plain mutable fields that GameDB copies to and from the
 * columns of the download table. It also defines the status codes those rows use: 1 finished, 3
 * paused, 6 downloading.
 */
package com.privaria.project.browser.download;

public class GameObject {
	
	private int gameposition;		
    private int id;
    private int easyGameId;
    private String name;
    private int size;
    /**
     * The default 6 equals STATUS_DOWNLOADING, so an object inserted without a status is stored as
     * in progress.
     */
    private int downloadstatus = 6;
    private int downloadedsize;
    private int downloadtime;
    private String url;
    private String downloadpath;
    
	public int getEasyGameId() {
		return easyGameId;
	}

	public void setEasyGameId(int easyGameId) {
		this.easyGameId = easyGameId;
	}

	public String getDownloadpath() {
		return downloadpath;
	}

	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDownloadstatus() {
		return downloadstatus;
	}

	/**
	 * cursor assigns downloadstatus exactly as setDownloadstatus does. GameDB's init calls
	 * setDownloadstatus.
	 */
	public void cursor(int downloadstatus) {
		this.downloadstatus = downloadstatus;
	}

	public int getDownloadedsize() {
		return downloadedsize;
	}

	public void setDownloadedsize(int downloadedsize) {
		this.downloadedsize = downloadedsize;
	}

	public int getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(int downloadtime) {
		this.downloadtime = downloadtime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static final int STATUS_DOWNLOADED = 1;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_DOWNLOADING = 6;
			
	
	public void setDownloadstatus(int downloadstatus) {
		this.downloadstatus = downloadstatus;
	}


	public GameObject() {
		super();
	}

	@Override
	public String toString() {
		super.toString();
		StringBuilder sb = new StringBuilder();
		sb.append("size : " + size)
				.append(" downloadstatus : " + downloadstatus)
				.append(" downloadedsize : "+ downloadedsize)
				.append(" downloadtime : " + downloadtime);
		return sb.toString();

	}

	public int getGameposition() {
		return gameposition;
	}

	public void setGameposition(int gameposition) {
		this.gameposition = gameposition;
	}
}
