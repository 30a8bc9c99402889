/*
 * Forwards download item events to a list adapter: every progress, start, finish, pause and error
 * event just calls notifyDataSetChanged so rows rebind from the service's current state, and
 * errors also show a toast.
 */
package com.cyvitec.easygame.download;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.cyvitec.easygame.utils.MyApplication;

public class MultiDownloadCb implements MultiDownloadItem.DownloadItemCb {
	private BaseAdapter adapter;
	private Context context;

	public MultiDownloadCb(Context c, BaseAdapter a) {
		adapter = a;
		context = c;
	}

	/**
	 * The name, progress and size are unused; getView reads progress from the service on rebind.
	 */
	public void DownloadUpdate(String name, int pro, long size){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void DownloadStart(String name){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void DownloadFinish(String name){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void DownloadPause(String name, long size){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The toast is shown even when no adapter is set.
	 */
	public void DownloadError(String name){
		Toast.makeText(context, MyApplication.getNewId("string", "easygame_download_again"), Toast.LENGTH_LONG).show();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void AllPause(){
		
	}

}
