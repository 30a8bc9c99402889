/*
 * On every broadcast it receives, asks InstallSataUtil to run its timed server statistics for
 * MyApplication.CHANNEL_ID.
 */
package com.cyvitec.easygame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvitec.easygame.utils.InstallSataUtil;
import com.cyvitec.easygame.utils.MyApplication;

/**
 * 定时启动的广播接收
 * 
 */
public class AlermReceiver extends BroadcastReceiver {
	private Context mContext = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		new InstallSataUtil(mContext)
				.timerServerStat(MyApplication.CHANNEL_ID);
	}

}
