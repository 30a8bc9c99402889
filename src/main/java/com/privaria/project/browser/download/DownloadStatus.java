/*
 * Holds one download's state as a plain mutable record with public fields and matching accessors,
 * and does no validation or computation of its own. The status values follow the DownloadManager
 * constants. DownloadManager.finishedTask sets COMPLETE on the entry kept for its id in
 * Common.myDowningHasMap.
 */
package com.privaria.project.browser.download;

public class DownloadStatus {

    public int  status; // 1 complete 2 cancelled 3 downloading 6 paused
    public int  size;
    public int  downloadedsize;
    public int  progress;
    public long fileSize;
    public int  positionId;
    
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public int getDownloadedsize() {
        return downloadedsize;
    }
    public void setDownloadedsize(int downloadedsize) {
        this.downloadedsize = downloadedsize;
    }
    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public long getFileSize() {
        return fileSize;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public int getPositionId() {
        return positionId;
    }
    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }
    
}
