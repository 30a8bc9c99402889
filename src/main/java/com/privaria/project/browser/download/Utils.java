/*
 * Static helpers for the game download feature: storage checks, dialog builders, a byte-size
 * formatter and the binding to DownloadService. Binding starts the service, then binds through a
 * DownloadServiceBinder, which publishes the remote interface in the shared static
 * sDownloadService once connected. downloadTrack sends requests through that field and does
 * nothing until it is set. unbindFromDownloadService stops the service and ends the process, so it
 * must be the last call.
 */
package com.privaria.project.browser.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;

import com.privaria.project.browser.utils.Common;

import java.io.File;

public class Utils {
	/**
	 * Set on connect and cleared on disconnect or unbind. downloadTrack skips the remote call
	 * while it is null.
	 */
	public static IMusicDownloadInterface sDownloadService = null;

	/***
	 * 获取SD卡状态
	 * 
	 * @return boolean
	 */
	public static boolean checkSdcardAvailable() {
		boolean bAvailable = false;
		String state = Environment.getExternalStorageState();
		// Read-only media also counts as available, so true does not mean the card is writable.
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
				|| state.equals(Environment.MEDIA_MOUNTED)) {
			bAvailable = true;
		}
		return bAvailable;
	}

	/**
	 * 判断SD卡剩余空间是否足够：需要10M下载空间外加10M保留空间
	 * 
	 * @return boolean
	 */
	public static boolean haveDownloadSize() {
		String path;// 路径名称.
		long blockSize;// /该文件系统上每个文件系统块的大小（以字节为单位）.
		long availableBlocks;// 现实剩余空间
		path = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取根目录.
		StatFs sf = new StatFs(path);// 用于检索可用磁盘空间和磁盘总空间的信息.
		blockSize = sf.getBlockSize();// .可以检索与块相关的信息.
		availableBlocks = sf.getAvailableBlocks();// 仅当运用程序可以访问该剩余空间大小.
		// availableBlocks is reused to hold bytes. For example, 5000 blocks of 4096 bytes give
		// 20,480,000 bytes.
		availableBlocks = availableBlocks * blockSize;

		long downloadSize = 10 * 1024 * 1024;// 待下载的大小
		long usbSize = 10 * 1024 * 1024;// 保留的剩余空间大小

		// Needs at least 20 MiB free: 10 MiB for the download plus 10 MiB kept spare. With
		// 20,480,000 bytes, 20,480,000 - 20,971,520 is negative, so the result is false.
		if (availableBlocks - usbSize - downloadSize >= 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * With no bound service the request is skipped. A RemoteException is printed and dropped.
	 */
	public static void downloadTrack(int songId, String name, int easyGameId) {
		try {
			if (sDownloadService != null) {
				sDownloadService.downloadTrack(songId, name, easyGameId);
			}
		} catch (RemoteException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Both overloads build an indeterminate, cancelable progress dialog without showing it. This
	 * one loads the message from a string resource id.
	 */
	public static ProgressDialog getProgressDialog(Context mContext,
			int messageId) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(messageId));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public static ProgressDialog getProgressDialog(Context mContext,
			String message) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public static void showDialog(Context ctx, String title, String body) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(body)
				.setCancelable(true).create().show();
	}

	/**
	 * Checks only that a file with this name exists in the app's cache directory.
	 */
	public static boolean bitmapIsCache(Context ctx, String fileName) {
		File path = new File(ctx.getCacheDir().getAbsolutePath() + "/"+ fileName);
		return path.exists();
	}

	public static Uri getUri(String url) {
		return Uri.parse(url);
	}

	/**
	 * The thresholds are strict, so 1024 prints as 1024.00B and 1,048,576 as 1024.00KB, while
	 * 1,572,864 gives 1.50M. String.format uses the default locale, so the decimal separator may
	 * be a comma.
	 */
	public static String toMKByte(long size) {
		if (size > 1024 * 1024)
			return "" + String.format("%.2f", size / (1024.0 * 1024.0)) + "M";
		else if (size > 1024)
			return "" + String.format("%.2f", size / 1024.0) + "KB";
		else
			return "" + String.format("%.2f", size + 0.0) + "B";
	}

	/**
	 * Only the latest binder is kept, and unbind releases that one, so a second bind replaces the
	 * connection that unbind will release.
	 */
	private static DownloadServiceBinder serviceBinder;

	private static class DownloadServiceBinder implements ServiceConnection {
		ServiceConnection mCallback;

		DownloadServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// The raw binder is wrapped as the typed interface before the caller's callback runs,
			// so the callback can already use sDownloadService.
			sDownloadService = IMusicDownloadInterface.Stub.asInterface(service);

			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			// Cleared after the callback, so the callback still sees the old interface.
			sDownloadService = null;

		}
	}

	public static class DownloadServiceToken {
		ContextWrapper mWrappedContext;

		DownloadServiceToken(ContextWrapper context) {
			mWrappedContext = context;

		}
	}

	public static class ServiceToken {
		ContextWrapper mWrappedContext;

		ServiceToken(ContextWrapper context) {
			mWrappedContext = context;

		}
	}

	public static DownloadServiceToken bindToDownloadService(Context context) {
		return bindToDownloadService(context, null);
	}

	/**
	 * Starts DownloadService before binding. Flag 0 leaves out BIND_AUTO_CREATE, so the bind
	 * depends on that explicit start, and the service keeps running apart from the binding.
	 * Returns null when context is null or bindService fails. The intent is stored in the shared
	 * Common.currentServiceIntent.
	 */
	public static DownloadServiceToken bindToDownloadService(Context context,
			ServiceConnection callback) {
		DownloadServiceToken result = null;
		if (context != null) {
			ContextWrapper cw = new ContextWrapper(context);
			Common.currentServiceIntent = new Intent(cw,
					DownloadService.class);
			cw.startService(Common.currentServiceIntent);

			serviceBinder = new DownloadServiceBinder(callback);
			if (cw.bindService(Common.currentServiceIntent,
					serviceBinder, 0)) {
				result = new DownloadServiceToken(cw);
			}
		}
		return result;
	}

	/**
	 * Does nothing for a null token or before any bind. Otherwise it unbinds, stops the service,
	 * clears sDownloadService and kills the app's own process, so no code after this call runs.
	 */
	public static void unbindFromDownloadService(DownloadServiceToken token) {
		if (token != null) {
			ContextWrapper cw = token.mWrappedContext;
			if (serviceBinder != null) {
				cw.unbindService(serviceBinder);

				Intent i = new Intent();
				i.setClass(cw, DownloadService.class);
				cw.stopService(i);

				sDownloadService = null;

				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

}
