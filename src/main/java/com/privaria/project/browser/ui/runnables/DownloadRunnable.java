/*
 * Downloads the parent item's URL into a file in the download folder, naming the file after the
 * URL's last path segment, on whichever thread runs it. run() streams the response in chunks of up
 * to 4096 bytes and reports start, progress and errors back through the DownloadItem. When it
 * finishes it posts message 0 to the handler. pause(), resume() and remove() only flip volatile
 * flags that the copy loop polls, so another thread can call them while the download runs.
 */
package com.privaria.project.browser.ui.runnables;

import android.os.Handler;

import com.privaria.project.browser.model.items.DownloadItem;
import com.privaria.project.browser.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRunnable implements Runnable {

    private DownloadItem mParent;
    private Handler mHandler;
    /**
     * Other threads set these flags and the copy loop reads them on each pass; volatile makes the
     * change visible to the loop without locking.
     */
    private volatile boolean mRemoved;
    private volatile boolean mPaused;

    public DownloadRunnable(DownloadItem parent, Handler handler) {
        mParent = parent;
        mHandler = handler;
    }

    /**
     * Takes the text after the last slash and cuts it at the first '?', so '.../files/a.zip?v=2'
     * yields 'a.zip'. A '?' at index 0 is kept, and a URL ending in '/' gives an empty name.
     */
    private String getFileNameFromUrl() {
        String fileName = mParent.getUrl().substring(mParent.getUrl().lastIndexOf("/") + 1);

        int queryParamStart = fileName.indexOf("?");

        if (queryParamStart > 0) {
            fileName = fileName.substring(0, queryParamStart);
        }

        return fileName;
    }

    /**
     * When no download folder is available, this records an error message on the item and returns
     * null. run() then does nothing else and does not notify the handler.
     */
    private File getFile() {
        File file = null;

        File downloadPath = IOUtils.getDownloadFolder();

        if (downloadPath != null) {
            file = new File(downloadPath, getFileNameFromUrl());
        } else {
            mParent.setErrorMessage("Unable to get download folder from SD Card.");
        }

        return file;
    }

    @Override
    public void run() {
        File file = getFile();

        if (file != null) {
            // A file already there with the same name is deleted, so the new download starts from
            // an empty file.
            if (file.exists()) {
                file.delete();
            }

            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            try {
                mParent.onStart();

                URL aURL = new URL(mParent.getUrl());
                URLConnection conn = aURL.openConnection();
                InputStream is = conn.getInputStream();
                // This is the announced size; the percentage and the buffer-shrinking arithmetic
                // below are both measured against it.
                int responseLength = conn.getContentLength();
                int length = 4096;
                byte[] bytes = new byte[length];
                int count = 0;
                int flushCounter = 0;

                double oldProgress = 0;
                double newProgress = 0;

                boolean inProgress = true;

                bis = new BufferedInputStream(is);
                bos = new BufferedOutputStream(new FileOutputStream(file));

                while (inProgress && !mRemoved) {
                    // While paused, the loop keeps cycling without reading, so the connection
                    // stays open and the copy continues from the same byte on resume.
                    if (!mPaused) {
                        // Do not read past the announced content length.
                        if ((responseLength - count) < length && (responseLength - count) > 0) {
                            // With 10000 bytes announced, two full reads bring count to 8192, so
                            // the buffer shrinks to 1808 bytes; it is not enlarged again.
                            bytes = new byte[responseLength - count];
                        }

                        flushCounter = bis.read(bytes);

                        // read returns -1 at the end of the stream, which ends the loop.
                        if (flushCounter <= 0) {
                            inProgress = false;
                        } else {
                            bos.write(bytes, 0, flushCounter);
                            count += flushCounter;
                            newProgress = (float) count * 100f / (float) responseLength;
                        }

                        // Progress is reported only once it has risen by more than five points
                        // since the last report; for example, 4096 of 10000 bytes gives 40.96,
                        // which is reported after a previous 0.
                        if ((oldProgress + 5) < newProgress) {
                            oldProgress = newProgress;
                            mParent.onProgress((int) newProgress);
                        }
                    }
                }
            } catch (MalformedURLException e) {
                mParent.setErrorMessage(e.getMessage());
            } catch (IOException e) {
                mParent.setErrorMessage(e.getMessage());
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        mParent.setErrorMessage(e.getMessage());
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        mParent.setErrorMessage(e.getMessage());
                    }
                }

                // A removed download has its partial file deleted and returns early, so the
                // handler gets no message.
                if (mRemoved) {
                    if (file.exists()) {
                        file.delete();
                    }
                    return;
                }
            }

            // This is reached both after a complete copy and after a caught exception, so the
            // receiver has to check the item's error message to tell them apart.
            mHandler.sendEmptyMessage(0);
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void remove() {
        mRemoved = true;
    }
}
