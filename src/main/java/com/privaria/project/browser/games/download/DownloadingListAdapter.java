/*
 * Adapts a list of GameObject entries to DownloadingItemView rows. Each bind first fills the row
 * from the game and then, if a DownloadStatus is stored for that position, applies it on top, so
 * the live progress, text and size replace the stored ones.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.view.View;

import com.privaria.project.browser.download.DownloadBaseAdapter;
import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.download.GameObject;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadingListAdapter extends DownloadBaseAdapter<GameObject> {

	/**
	 * Maps a game id to the position it was last bound at; binding the same game at a new position
	 * overwrites the entry.
	 */
	public HashMap<Integer,Integer> itemIdPositionMaps;
	/**
	 * Live status per list position; this class only reads it, so entries are put in by other code
	 * through the public field.
	 */
	public HashMap<Integer,DownloadStatus> positionStatusMap;
	
	
	private Context mContext;
	public DownloadingListAdapter( Context context, ArrayList<GameObject> list) {
		super(context, list );
		mContext=context;
		itemIdPositionMaps=new HashMap<Integer,Integer>();
		positionStatusMap=new HashMap<Integer,DownloadStatus>();
	}


	@Override
	public void bindView(View newView, Context context, int position,
			GameObject song, boolean show) {
		
		DownloadingItemView view = (DownloadingItemView) newView;
		LOG.d(true, "DownloadingListAdapter", "下载所用Adapter view: "+view.toString());
		itemIdPositionMaps.put(song.getId(), position);
		view.setData(song);
		
		if(positionStatusMap.get(position)!=null)
		{
			view.updateStatus(positionStatusMap.get(position));
			LOG.d(true, "DownloadingListAdapter", "updateStatus");
		}
		LOG.d(true, "DownloadingListAdapter", "bindView");
	}



	/**
	 * Builds a fresh row every time with the one-argument constructor, which inflates its widgets;
	 * the passed-in view is not reused.
	 */
	@Override
	public View newView(View convertedView, GameObject song) {
		return new DownloadingItemView(mContext);
	}

}
