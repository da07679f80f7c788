/*
 * Declares the events that DownloadManager forwards to one listener, which DownloadManagerTest
 * records as strings to check their order and byte counts.
 */
package app.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * The events of a download that DownloadManager hands on besides its notifications.
 */
public interface DownloadCallback {
    void onStarted(BaseDownloadTask task);

    void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes, int speed);

    /**
     * Byte counts here are long, while onProgress reports them as int.
     */
    void onPaused(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void onCompleted(BaseDownloadTask task);

    void onError(BaseDownloadTask task, Throwable e);
}
