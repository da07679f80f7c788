/*
 * Creates FileDownloader tasks and, when asked, attaches a listener that mirrors each task's state
 * into a status-bar notification and forwards start, progress, pause, completion and error to one
 * DownloadCallback. createTask lazily builds the FileDownloadNotificationHelper that all listeners
 * share, and each TaskListener hands that helper a DownloadNotification through create. The
 * listener hooks first run the library's notification handling, then read the enclosing manager's
 * callback field at the moment of each event, so setCallback also affects tasks already running.
 * DownloadNotification draws progress through a RemoteViews layout and, on a completed status
 * update, replaces itself with an auto-cancelling completion notification under the same id.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calroza.ai.BaseApp;
import com.calroza.yixiandaodi.R;

import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class DownloadManager {
    /**
     * The ongoing notification and the completion notification both use this one channel id.
     */
    private static final String CHANNEL_ID = "tkd_download_channel";


    /**
     * The holder idiom: INSTANCE is built when the JVM first initializes this class, on the first
     * getInstance, and class initialization makes that single creation thread-safe without locks.
     */
    public static final class InstanceHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();

        public static DownloadManager getInstance() {
            return INSTANCE;
        }
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The name argument is handed to setPath, so it is the target file path. With complete false
     * no listener is set, so the task shows no notification and never reaches the callback.
     */
    public BaseDownloadTask createTask(String url, String name, boolean complete) {
        // Built once, on the first createTask, and shared by every TaskListener created
        // afterwards.
        if (notificationHelper == null) {
            notificationHelper = new FileDownloadNotificationHelper();
        }
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setPath(name);
        // Asks the library for up to about 100 progress callbacks over the whole download.
        task.setCallbackProgressTimes(100);
        // Forced re-download means an existing finished file at the path is fetched again rather
        // than reused.
        task.setForceReDownload(true);
        task.setWifiRequired(false);
        // 仅在需要时挂上通知栏监听
        task.setListener(complete ? new TaskListener(notificationHelper) : null);
        return task;
    }

    /**
     * Looks the value up by task id; the paused branch of destroyNotification uses this and
     * getTotalBytes to report where the download stopped.
     */
    public long getDownloadedBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotalBytes(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }


    /**
     * Null until the first createTask call.
     */
    public FileDownloadNotificationHelper notificationHelper;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * One callback serves every task; setting a new one replaces the old one for all listeners.
     */
    public DownloadCallback callback;

    public class TaskListener extends FileDownloadNotificationListener {
        public TaskListener(FileDownloadNotificationHelper helper) {
            super(helper);
        }

        /**
         * Left empty so the library's pending notification update is skipped here; started sends
         * the 0/0 update to the parent instead.
         */
        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem model) {
            // Error and warn are the same statuses that destroyNotification routes to onError; only
            // they return false here.
            if (task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                return false;
            }
            return true;
        }

        @Override
        public void started(BaseDownloadTask task) {
            // This class overrides pending with an empty body, so the 0/0 update goes through the
            // parent's pending before the parent's started runs.
            super.pending(task,0,0);
            super.started(task);
        }

        /**
         * The parent updates the notification first; the callback's onError is reported later from
         * destroyNotification, not from here.
         */
        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            e.printStackTrace();
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The notification is updated before the callback, so the callback sees the
            // notification already refreshed.
            super.progress(task, soFarBytes, totalBytes);
            if (callback != null)
                callback.onProgress(task, soFarBytes, totalBytes,task.getSpeed());
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            // super.showIndeterminate runs for every status; only error and warn also reach
            // super.destroyNotification.
            super.showIndeterminate(task);
            // Completed only notifies the callback; the completion notification was already put up
            // by DownloadNotification.show.
            if (task.getStatus() == FileDownloadStatus.completed) {
                if (callback != null)
                    callback.onCompleted(task);
            } else if (task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                super.destroyNotification(task);
                // onError gets null because the Throwable is only available in error(), not in
                // this hook.
                if (callback != null)
                    callback.onError(task, null);
            } else if (task.getStatus() == FileDownloadStatus.paused) {
                if (callback != null) {
                    // Bytes are read back from FileDownloader by the task id rather than taken
                    // from the task object.
                    callback.onPaused(task, getDownloadedBytes(task.getId()),
                            getTotalBytes(task.getId()));
                }
            }
        }

        /**
         * Calls from destroyNotification go to super.showIndeterminate directly, so only other
         * callers of this override can trigger onStarted.
         */
        @Override
        public void showIndeterminate(BaseDownloadTask task) {
            super.showIndeterminate(task);
            if (task.getStatus() == FileDownloadStatus.started) {
                if (callback != null)
                    callback.onStarted(task);
            }
        }

        @Override
        public BaseNotificationItem create(BaseDownloadTask task) {
            // The file name becomes the notification title and the path is passed as an empty
            // string.
            return new DownloadNotification(task,task.getId(),task.getFilename(),"");
        }
    }


    /**
     * Notification item kept by the helper for one task; the builder is created once and reused
     * for every progress update.
     */
    public class DownloadNotification extends BaseNotificationItem {
        public NotificationCompat.Builder builder;

        public NotificationManager notificationManager;

        public DownloadNotification(BaseDownloadTask task, int id, String filename, String path) {
            super(id, filename, path);

            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),  CHANNEL_ID);
            notificationManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later a channel must exist before posting; this one uses minimum
            // importance so progress updates stay quiet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Tkd", NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(CHANNEL_ID);
            }

            // Ongoing keeps the progress entry from being swiped away, and alert-once stops each
            // update from making noise again.
            builder.setDefaults(Notification.DEFAULT_LIGHTS).setPriority(Notification.PRIORITY_MIN).setOngoing(true).setContentTitle("").setContentText("").setTicker(getTitle())
                    //置该消息是否只提醒一次
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            String message = "";
            // Only a completed status update (isShowProgress false) swaps the progress entry for
            // the completion one under the same id; completed progress updates stop at the switch
            // below.
            if (status == FileDownloadStatus.completed && !isShowProgress) {//下载完成
                getManager().cancel(getId());
                showCompletedNotification(getId());
                return;
            }
            // Dividing by 1 when getTotal() is 0 avoids a divide by zero, and 100L makes the product
            // a long. With getSofar()=512 and getTotal()=2048 this gives 25.
            message = String.format("正在下载  %s%%", (getSofar() * 100L) / (getTotal() == 0 ? 1 : getTotal()));
            // A fresh RemoteViews is built on every update and then set as the builder's content.
            RemoteViews remoteViews = new RemoteViews(FileDownloadHelper.getAppContext().getPackageName(), R.layout.notification_layout);
            remoteViews.setViewVisibility(R.id.mProgressBar, View.VISIBLE);
            // Paused and error replace the message; any other status keeps the downloading
            // percentage built above.
            switch (status) {
                case FileDownloadStatus.completed:
                    //已完成的更新回调不再刷新通知
                    return;
                case FileDownloadStatus.paused:
                    //暂停
                    message =String.format("下载暂停  %s%%", (getSofar() * 100L) / (getTotal() == 0 ? 1 : getTotal()));
                    break;
                case FileDownloadStatus.error:
                    message = "下载错误";
                    break;
            }
            LogUtils.dTag(DownloadManager.class.getName(),"============");
            remoteViews.setTextViewText(R.id.tv_download_title, getTitle());
            remoteViews.setTextViewText(R.id.tv_progress, message);
            // The bar's maximum is the total and its position the bytes so far; with a total of 0
            // it is drawn at 0 of 0.
            remoteViews.setProgressBar(R.id.mProgressBar, getTotal(),getSofar(),false);
            builder.setContent(remoteViews);
            // Notifying under the task id replaces the previous update instead of adding a new
            // entry.
            getManager().notify(getId(), builder.build());
        }

        public final void showCompletedNotification(int notifyId) {
            Intent intent = new Intent();
            // Request code 0 with FLAG_IMMUTABLE; tapping the notification sends a broadcast of an
            // Intent with no action or target.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(BaseApp.getContext(),
                            0, intent, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews remoteViews = new RemoteViews(FileDownloadHelper.getAppContext().getPackageName(), R.layout.notification_layout);
            // Uses the platform Notification.Builder rather than the compat builder used for
            // progress.
            final Notification.Builder completedBuilder = new Notification.Builder(FileDownloadHelper.getAppContext())
                    .setContentTitle("").setContentText("").setAutoCancel(true).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Same channel id as the progress notification, here created with high importance.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Tkd", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                completedBuilder.setChannelId(CHANNEL_ID);
            }
            // The progress bar is hidden but the same layout is reused, so only the title and
            // completion text show.
            remoteViews.setViewVisibility(R.id.mProgressBar, View.INVISIBLE);
            remoteViews.setTextViewText(R.id.tv_download_title, getTitle());
            remoteViews.setTextViewText(R.id.tv_progress, "下载完成 点击查看详情");
            completedBuilder.setContent(remoteViews);
            Notification notification = completedBuilder.build();
            // Assignment replaces every other flag the builder set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            getManager().notify(notifyId, notification);
        }


    }

}
