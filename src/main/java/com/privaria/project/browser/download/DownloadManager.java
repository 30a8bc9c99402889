/*
 * Downloads one URL to a local file on a background thread, resumes from whatever bytes are
 * already on disk, and reports progress, errors and completion to a listener. startDownload runs
 * run() on a new thread. run() calls reset() to pick the directory and measure any existing file,
 * sends a Range request when bytes exist, and takes the total size from the response headers. It
 * then copies the body into a RandomAccessFile in 4 KB chunks for as long as status stays
 * DOWNLOADING. The status field is shared across threads: pauseDownloading, cancelDownloading and
 * showError change it, and the copy loop stops at its next read. When the stream ends,
 * finishedTask installs the file.
 */
package com.privaria.project.browser.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.BaseHelper;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.FileManipulation;
import com.privaria.project.browser.utils.SystemSettingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager implements Runnable {

    private static final String                         TAG                       = "DownloadManager";
    /**
     * This zero-length array serves only as a monitor. run() holds it for the whole transfer, so a
     * second thread started on the same instance waits until the first returns instead of writing
     * the same file at the same time.
     */
    private final int[]                                 LOCK                      = new int[0];

    private static final int                            MAX_BUFFER_SIZE           = 4 * 1024;                                            // 4
                                                                                                                                  // kb
                                                                                                                                  // bytes
    private Context                                     mContext;
    /**
     * Status codes stored in status and passed to the listener. The copy loop runs only while
     * status equals DOWNLOADING, so setting any other value from another thread ends a transfer at
     * its next read.
     */
    public static final int                             ERROR                     = 4;
    public static final int                             COMPLETE                  = 1;
    public static final int                             CANCELLED                 = 2;
    public static final int                             DOWNLOADING               = 3;
    public static final int                             PAUSED                    = 6;
    public static final int                             RESUME                    = 5;

    /**
     * header holding the total length of a 200 response
     */
    public static final String                          HTTP_RESPONSE_CONTENT_LENGTH = "Content-Length";

    /**
     * header holding the total length of a 206 response
     */
    public static final String                          HTTP_RESPONSE_CONTENT_RANGE = "Content-Range";

    /**
     * value format of the Range request header for partial downloads
     */
    private static final String                         HTTP_REQUEST_RANGE        = "bytes=%1$s-";

    /* local path for to save this download file */
    private String                                      localPath;

    private File                                        localTrackFile;
    private int                                         mSongId;
    private URL                                         url;

    private int                                         status;

    /**
     * the file total size
     */
    private long                                        trackSize;
    /**
     * bytes already stored in the local file
     */
    private AtomicLong                                  downloaded;

    /**
     * This listener receives every status change and error code. Each call happens on whichever
     * thread changed the status, which is often the download thread.
     */
    private OnDownloadStatusChangedListener             mDownloadChangeListener;

    private boolean                                     debugable;

    public void setOnDownloadStatusChangedListener(
            OnDownloadStatusChangedListener downloadChangeListener) {
        this.mDownloadChangeListener = downloadChangeListener;
    }

    /**
     * Nothing touches the network or disk here. The instance starts PAUSED, with trackSize -1
     * meaning unknown and an empty localPath, until startDownload runs reset().
     */
    public DownloadManager(int songId, URL url, Context context) {
        this.url = url;
        this.mSongId = songId;
        this.mContext = context;

        downloaded = new AtomicLong(0L);
        trackSize = -1L;
        this.status = PAUSED;
        this.localPath = "";

        debugable = false;
    }

    /**
     * run() overwrites trackSize whenever the server answers 200 or 206, so a value set here lasts
     * only until the next response.
     */
    public void setTrackSize(long trackSize) {
        this.trackSize = trackSize;
    }

    /**
     * reset() replaces this with the length of the file on disk at the start of every run, so the
     * value only affects getDownloadedSize and getDownloadProgress before a run begins.
     */
    public void setDownloaded(int downloaded) {
        this.downloaded.set(downloaded);
    }

    /**
     * Each call creates a new thread. Overlapping calls do not run in parallel; they queue on
     * LOCK.
     */
    public void startDownload() {
        Thread downloadThread = new Thread(this);
        downloadThread.start();
    }

    /**
     * Deleting the file at localPath means reset() finds nothing, sets downloaded to 0 and sends
     * no Range header, so the next run fetches from the first byte. Before the first run,
     * localPath is empty, isFile() is false and nothing is deleted.
     */
    public void reDownload() {

        File oldFile = new File(localPath);
        if (oldFile.isFile() && oldFile.exists()) {
            oldFile.delete();
        }
        status = DOWNLOADING;
        startDownload();
        if (mDownloadChangeListener != null) {
            mDownloadChangeListener.onDownloadStatusChanged(status);
        }
    }

    public void setDebugable(boolean value) {
        debugable = value;
    }

    /**
     * Chooses the directory from SystemSettingHelper.getSavePath (0 for external storage, 1 for
     * app data) and creates it with mode 755. It then builds the file path and records the length
     * of any existing file in downloaded so run() can resume. It also sets status to DOWNLOADING,
     * which lets the copy loop start even after a pause.
     */
    private void reset() throws IOException {
        String path = null;
        int select = SystemSettingHelper.getSavePath(mContext);
        switch (select) {
        case 0:
            path = "/sdcard/17VEEBrowser/download/";
            if (!Utils.checkSdcardAvailable()) {
                // reset() runs on the download thread, so the Toast is posted to the main looper,
                // where UI calls must happen.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                Toast
                        .makeText(
                                mContext,
                                mContext
                                        .getResources()
                                        .getString(
                                                ApplicationUtils
                                                        .getResId(
                                                                "string",
                                                                "browser_sdcard_disabled_install",
                                                                mContext.getPackageName())),
                                10).show();
                    }
                });

                return;
            }

            break;

        case 1:
            path = "/data/data/com.privaria.project.17VEEBrowser/download/";
            break;
        }
        File temp = new File(path);
        if (!temp.exists()) {
            temp.mkdirs();
            BaseHelper.chmod("755", path);
        }

        // By default the file is named after the numeric id.
        localPath = temp.getAbsolutePath() + "/" + mSongId;
        // Ids of 4000 and above take the name from the last URL path segment instead. For example,
        // a URL ending in /files/app.apk gives app.apk.
        if (mSongId >= 4000) {
            String urlStrings = url.toString();
            String temString = urlStrings.substring(urlStrings.lastIndexOf(File.separator) + 1);
            // An empty, "." or ".." segment would not name a file inside the directory, so in
            // those cases the id name stays.
            if (!TextUtils.isEmpty(temString) && !".".equals(temString)
                    && !"..".equals(temString)) {
                localPath = temp.getAbsolutePath() + "/" + temString;
            }
        }
        File localTrackFile = new File(localPath);
        BaseHelper.chmod("644", localPath);

        status = DOWNLOADING;

        // An existing file is treated as a partial download and its length becomes the resume
        // offset. Otherwise an empty file is created and counting starts at zero.
        if (localTrackFile.exists() && localTrackFile.isFile()) {
            downloaded.set(localTrackFile.length());
        } else {
            // create a new empty file for resume transfer
            localTrackFile.createNewFile();
            downloaded.set(0L);
        }
    }

    /**
     * Both timeouts are 30 seconds. A read that stalls longer throws SocketTimeoutException, which
     * run() reports as ERROR_NET_SOCKET_TIME_OUT.
     */
    public void setRequestProperties(URLConnection conn) {
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
    }

    /*
     * after a successful download, install the downloaded file.
     */
    private void finishedTask(HttpURLConnection conn) {
        // The status becomes COMPLETE before the install. A failed install is only logged and does
        // not change it.
        status = COMPLETE;
        if (mDownloadChangeListener != null) {
            mDownloadChangeListener.onDownloadStatusChanged(status);
        }

        conn.disconnect();
        // With an empty path there is nothing to install, so only the status notification and the
        // disconnect happen.
        if (localPath != null && localPath.length() >= 1) {
            try {
                // after install,set state COMPLETE,then download over.
                FileManipulation.install(localPath, mContext, 0.0);

                // The status is mirrored into the shared Common.myDowningHasMap entry for this id,
                // but only if the map and the entry both exist.
                if (null != Common.myDowningHasMap
                        && null != Common.myDowningHasMap.get(this.mSongId)) {
                    Common.myDowningHasMap.get(this.mSongId).setStatus(DownloadManager.COMPLETE);
                }
            } catch (Exception e) {
                Log.d(TAG, "install error," + "Game ID :" + this.mSongId);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void run() {

        // The whole transfer, including reset(), runs under LOCK. A thread started from inside
        // this block therefore begins only after this method returns.
        synchronized (LOCK) {
            HttpURLConnection conn = null;
            InputStream mInputStream = null;
            RandomAccessFile outputStream = null;
            try {
                String urlString = url.toString();
                // reset() must come before openConnection, because the Range header below depends
                // on the downloaded count it sets.
                reset();
                conn = (HttpURLConnection) url.openConnection();

                // this statement will resume the download or invalid,reset action
                if (downloaded.get() > 0) {
                    // For example, with 1000 bytes on disk this sends "bytes=999-" and seeks to
                    // offset 999 below. The last stored byte is fetched again and overwritten, and
                    // the response body lines up with the file position.
                    String reqRangeValue = String.format(HTTP_REQUEST_RANGE,
                            (downloaded.get() - 1));
                    conn.setRequestProperty("Range", reqRangeValue);
                }

                // Timeouts only apply if they are set before connect().
                setRequestProperties(conn);
                conn.connect();

                /*
                 * the status line, like "HTTP/1.1 200 OK".
                 */
                String statusField = conn.getHeaderField(0);
                Log.d(TAG, "the status line" + statusField);
                Log.i(TAG, "the response message is : " + conn.getResponseMessage());
                int responseCode = conn.getResponseCode();
                try {
                        Log.i(TAG, "the response code is :" + responseCode + " and already download :" + downloaded.get());
                        Log.d(TAG,"get content-length :" + conn.getHeaderField(DownloadManager.HTTP_RESPONSE_CONTENT_LENGTH));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // repsponse code
                if (responseCode == 200) {
                    trackSize = getFileSize(conn);
                } else if (responseCode == 206) {
                    trackSize = getFileSize(conn);
                    // When a 206 lacks a usable Content-Range total, a second request without
                    // Range asks for the whole file's Content-Length.
                    if (trackSize == -1) {
                        trackSize = getFileSize(urlString);
                    }
                } else {
                    Log.d(TAG, "we didn't get the available response code,which is:" + responseCode);
                    showError("Invalid Response code:" + responseCode, true,
                            responseCode == 404 ? ERROR_NET_FILE_OUT_FOUND : ERROR_NET_NORMAL_EXCEPTION);
                    return;
                }
                Log.d(TAG, "after set the track size from connection response message:"
                        + this.trackSize);
                File localTrackFile = new File(localPath);
                outputStream = new RandomAccessFile(localTrackFile, "rw");
                // direct to download length,(download size-1)>0,for the begin of a byte is 0.
                outputStream.seek(downloaded.get() - 1 > 0 ? downloaded.get() - 1 : 0);
                mInputStream = conn.getInputStream();
                if (responseCode == 200 && downloaded.get() > 0) {
                    /*
                     * the server answered 200 even though a range was requested, so it doesn't
                     * support partial downloads; skip the already downloaded bytes in the stream
                     * instead.
                     */
                    long skipedLength = skip(mInputStream, downloaded.get() - 1);
                    Log.d(
                            TAG,
                            "we have to skip "
                                    + (downloaded.get() - 1)
                                    + ",which is current FileSize ,because this  connect doesn't support content partial even we set the range,which actually skiped"
                                    + skipedLength);
                    // When nothing could be skipped and the file was deleted, a new thread is
                    // started. It blocks on LOCK until this run returns, then reset() finds no
                    // file and downloads from zero.
                    if (skipedLength <= 0 && localTrackFile.delete()) {
                        Log.d(TAG, "the skiped length < 0 ,so we will restart to download this file.");
                        startDownload();
                        return;
                    }
                }

                int noticeTimes = 0;
                byte buff[] = new byte[MAX_BUFFER_SIZE];
                // temp for read length
                int length = 0;

                // The loop checks status before every 4 KB read, so a pause or cancel from another
                // thread takes effect after at most one more chunk.
                while (status == DOWNLOADING) {
                    length = mInputStream.read(buff, 0, MAX_BUFFER_SIZE);
                    // A negative length marks end of stream. finishedTask then sets COMPLETE,
                    // notifies and installs the file, and the loop exits.
                    if (length < 0) {
                        finishedTask(conn);
                        break;
                    }

                    // notify listeners every 20 reads, starting with the first one
                    if (noticeTimes % 20 == 0 && mDownloadChangeListener != null) {
                        mDownloadChangeListener.onDownloadStatusChanged(status);
                    }
                    noticeTimes++;

                    outputStream.write(buff, 0, length);
                    // downloaded is an AtomicLong, so getDownloadedSize on another thread sees
                    // each chunk's update.
                    downloaded.addAndGet(length);
                }
                return;

            } catch (UnknownHostException mUnknownHostException) {
                Log.e(TAG, "Downloa UnknowHost", mUnknownHostException);
                this.showError(null, true, ERROR_NET_UNKNOWN_HOST);
                return;
            } catch (FileNotFoundException mFileNotFoundException) {
                Log.e(TAG, "FileNotFoundException:" + mFileNotFoundException.getMessage(),
                        mFileNotFoundException);
                this.showError(null, true, ERROR_NET_FILE_OUT_FOUND);
                return;
            } catch (SocketTimeoutException mSocketTimeoutException) {
                Log.e(TAG, "SocketTimeoutException :" + mSocketTimeoutException.getMessage(),
                        mSocketTimeoutException);

                showError(null, true, ERROR_NET_SOCKET_TIME_OUT);
                return;
            } catch (IOException mException) {
                Log.e(TAG, "Norma IOException :" + mException.getMessage(), mException);
                showError(null, true);
                return;
            } finally {

                // Streams are closed on every path, including error paths and early returns. A
                // close failure calls showError with needNotice false, so onErrorHappened is
                // skipped but the status still becomes PAUSED and is reported.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "accesss file error ,", e);
                        showError("Random access file exception ", false);
                    }
                }

                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "io won't close exception.", e);
                        showError("close url input stream error. ", false);
                    }
                }
            }
        }
    }

    /**
     * reads the total file size from Content-Length (200) or Content-Range (206).
     * 
     * @return the file size, or -1 if unknown
     * @throws IOException
     */
    public long getFileSize(HttpURLConnection conn) throws IOException {
        // For a 200, the size comes from Content-Length. For a 206, it is the number after the
        // last '/' in Content-Range: "bytes 999-1999/2000" gives 2000. Parsing uses
        // Integer.parseInt, so a missing or non-numeric value, or one beyond the int range, leaves
        // -1.
        int nFileLength = -1;
        int responseCode = conn.getResponseCode();
        String result = null;
        switch (responseCode) {
        // response 200
        case 200: {
            result = conn.getHeaderField(DownloadManager.HTTP_RESPONSE_CONTENT_LENGTH);
            if (result != null) {
                try {
                    nFileLength = Integer.parseInt(result);
                } catch (NumberFormatException nfe) {
                }
            }
            break;
        }
        // response 206
        case 206: {
            result = conn.getHeaderField(HTTP_RESPONSE_CONTENT_RANGE);
            if (result != null) {
                int index = result.lastIndexOf('/');
                if (index > -1) {
                    try {
                        nFileLength = Integer.parseInt(result.substring(index + 1));
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
            break;
        }
        }

        return nFileLength;
    }

    private static final int SKIP_BUFFER_SIZE = 2 * 1024;

    /**
     * skips bytes by reading them from the stream.
     * 
     * @param n number of bytes to skip
     * @return number of bytes actually skipped
     * @throws IOException
     */
    public long skip(InputStream mInputStream, long n) throws IOException {
        // The method reads into a 2 KB buffer rather than calling InputStream.skip. For example, n
        // = 5000 reads 2048, 2048 and 904 bytes. If the stream ends early it returns the count
        // actually consumed, and n <= 0 returns 0.
        long remaining = n;
        int nr;

        byte[] localSkipBuffer = new byte[SKIP_BUFFER_SIZE];

        if (n <= 0) {
            return 0;
        }

        while (remaining > 0) {
            nr = mInputStream.read(localSkipBuffer, 0, (int) Math.min(SKIP_BUFFER_SIZE, remaining));
            if (nr < 0) {
                break;
            }
            remaining -= nr;
        }

        return n - remaining;
    }

    /**
     * Looks up a header case-insensitively by walking the keys from index 1, since index 0 holds
     * the status line. It stops at the first null key and returns null if the key never matches.
     */
    public String getHeaderValue(HttpURLConnection conn, String key) {
        if (conn == null) {
            throw new IllegalArgumentException(" the connection should be null");
        }
        if (key == null) {
            throw new IllegalArgumentException("the header key should be null");
        }
        for (int i = 1;; i++) {
            String headerFieldKey = conn.getHeaderFieldKey(i);
            if (headerFieldKey == null) {
                return null;
            }
            if (key.equalsIgnoreCase(headerFieldKey))
                return conn.getHeaderField(headerFieldKey);
        }

    }

    /**
     * Opens a separate request without a Range header, so Content-Length is the size of the whole
     * file. It returns -2 for a status of 400 or above, -1 when the header is absent or unparsable
     * or an IOException occurs, and the length otherwise.
     */
    public long getFileSize(String sURL)
    {
        int nFileLength = -1;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(sURL);
            conn = (HttpURLConnection) url.openConnection();
            setRequestProperties(conn);
            if (conn.getResponseCode() >= 400) {
                return -2;
            } else {
                String sHeader = conn.getHeaderField("Content-Length");
                if (sHeader != null) {
                    try {
                        nFileLength = Integer.parseInt(sHeader);
                    } catch (NumberFormatException nfe) {
                    }
                }
                conn.disconnect();
            }
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return nFileLength;
    }

    /**
     * This starts a new run. reset() re-measures the file on disk, so the transfer continues from
     * the stored bytes.
     */
    public void resumeDownloading() {
        status = DOWNLOADING;
        startDownload();
        if (mDownloadChangeListener != null) {
            mDownloadChangeListener.onDownloadStatusChanged(status);
        }

    }

    /**
     * Only the status flag changes here. The running loop returns after its current read, and
     * run()'s finally block closes the streams, leaving the partial file for a later resume.
     */
    public void pauseDownloading() {
        status = PAUSED;
        if (mDownloadChangeListener != null) {
            mDownloadChangeListener.onDownloadStatusChanged(status);
        }

    }

    /**
     * The partial file is deleted and the copy loop exits at its next read. The listener is
     * notified only when localPath is non-empty, which means only after reset() has run at least
     * once.
     */
    public void cancelDownloading() {
        status = CANCELLED;
        if (!TextUtils.isEmpty(localPath)) {
            File currFile = new File(localPath);
            currFile.delete();
            if (mDownloadChangeListener != null) {
                mDownloadChangeListener.onDownloadStatusChanged(status);
            }
        }

    }

    /**
     * Progress is the integer percentage of downloaded over trackSize: 500 of 2000 bytes gives 25.
     * Any result above 100 is reported as 95.
     */
    public int getDownloadProgress() {
        int result = (int) ((double) downloaded.get() * 100 / trackSize);
        if (result > 100)
            result = 95;
        return result;
    }

    public long getGameFileSize() {
        return trackSize;
    }

    public int getTrackId() {
        return mSongId;
    }

    public long getTrackSize() {
        return this.trackSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public String getTrackURL() {
        return url.toString();
    }

    public long getDownloadedSize() {
        return downloaded.get();
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * All showError overloads funnel into the three-argument form. They default needNotice to true
     * and the code to ERROR_NET_NORMAL_EXCEPTION.
     */
    public String showError() {
        return showError(true);
    }

    public String showError(String msg) {
        return showError(msg, true);
    }

    /**
     * Codes passed to onErrorHappened. They are separate from the status codes above, even though
     * ERROR and ERROR_NET_NORMAL_EXCEPTION share the value 4.
     */
    public static final int ERROR_NET_SOCKET_TIME_OUT = 1;
    public static final int ERROR_NET_FILE_OUT_FOUND  = 2;
    public static final int ERROR_NET_UNKNOWN_HOST    = 3;
    public static final int ERROR_NET_NORMAL_EXCEPTION = 4;
    /**
     * pauses the download, optionally reports the error code to the listener and returns the
     * message.
     * 
     * @param msg
     */
    public String showError(String msg, boolean needNotice, int errorcode) {
        // Setting PAUSED also ends a copy loop running on another thread at its next read.
        status = PAUSED;
        if (msg == null) {
            msg = "I/O errors, please try again later.";
        }
        // onErrorHappened fires only when needNotice is true. The status change is reported either
        // way.
        if (needNotice && this.mDownloadChangeListener != null){
            mDownloadChangeListener.onErrorHappened(errorcode);
        }
        if (mDownloadChangeListener != null) {
            mDownloadChangeListener.onDownloadStatusChanged(status);
        }

        return msg;
    }

    public String showError(String msg, boolean needNotice) {
        return showError(msg, needNotice, ERROR_NET_NORMAL_EXCEPTION);
    }

    public String showError(boolean needNotice) {
        return showError(null, needNotice);
    }

    public DownloadManager getCurrDownload() {
        return this;
    }

    /**
     * just a notic to event.
     * 
     * @param what
     */
    private void notifyChange(String what) {
        // Broadcasts an Intent whose action is what, with this download's id under the extra key
        // "songid".
        Intent intent = new Intent(what);
        intent.putExtra("songid", mSongId);
        mContext.sendBroadcast(intent);
    }


}
