/*
 * Starts GameStatService for every broadcast delivered here, without checking the intent's action.
 */
package com.cyvitec.easygame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvitec.easygame.service.GameStatService;

/**
 * 监听是否开机启动
 * 
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, GameStatService.class);
		context.startService(i);
	}

}
