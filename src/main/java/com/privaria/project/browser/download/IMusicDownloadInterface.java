package com.privaria.project.browser.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service's interface, as its AIDL compiler would give it for callers in the same
 * process: the service returns its Stub from onBind and asInterface hands that object back.
 */
public interface IMusicDownloadInterface extends IInterface {

	void downloadTrack(int GameId, String url, int easyGameId) throws RemoteException;

	int[] getCurrentDownloadList() throws RemoteException;

	int getDownloadProgress(int GameId) throws RemoteException;

	int getDownloadStatus(int GameId) throws RemoteException;

	void deleteDownload(int GameId) throws RemoteException;

	void pauseResumeDownload(int GameId) throws RemoteException;

	public static abstract class Stub extends Binder implements IMusicDownloadInterface {
		private static final String DESCRIPTOR = "com.privaria.project.browser.download.IMusicDownloadInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMusicDownloadInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IMusicDownloadInterface) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
