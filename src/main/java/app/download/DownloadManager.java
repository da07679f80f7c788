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

import d.b.a.a.m;
import d.e.a.q;

/**
 * Singleton that builds download tasks and routes their events both to the notification bar and to
 * one optional DownloadCallback.
 */
public class DownloadManager {
    private static final String CHANNEL_ID = "tkd_download_channel";


    /**
     * Holder idiom: the JVM creates INSTANCE only when this class is first used, and class
     * initialization is thread-safe, so no locking is needed.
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
     * When complete is false the task gets no listener, so neither notifications nor the callback
     * fire for it.
     */
    public d.e.a.a createTask(String url, String name, boolean complete) {
        // Created on the first call, then shared by every TaskListener built afterwards.
        if (taskListeners == null) {
            taskListeners = new d.e.a.k0.b_2();
        }
        d.e.a.a complete_task = q.c().b(url);
        complete_task.u(name);
        complete_task.r(100);
        complete_task.d(true);
        complete_task.g(false);
        // 仅在需要时挂上通知栏监听
        complete_task.t(complete ? new TaskListener(taskListeners) : null);
        return complete_task;
    }

    public long getDownloadedBytes(int id) {
        return q.c().f(id);
    }

    public long getTotalBytes(int id) {
        return q.c().g(id);
    }


    public d.e.a.k0.b_2 taskListeners;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public DownloadCallback callback;

    /**
     * As an inner class it reads the outer callback field when each event arrives, so a callback
     * set after a task starts still gets its later events.
     */
    public class TaskListener extends d.e.a.k0.c_2 {
        public TaskListener(d.e.a.k0.b_2 listenerSet) {
            super(listenerSet);
        }

        @Override
        public void g(d.e.a.a task, int soFarBytes, int totalBytes) {

        }

        @Override
        public boolean p(d.e.a.a task, d.e.a.k0.a model) {
            // Statuses -1 and -4 are the same ones that n routes to onError; only they return
            // false here.
            if (task.a() == -1 || task.a() == -4) {
                return false;
            }
            return true;
        }

        @Override
        public void j(d.e.a.a task) {
            // This class overrides g with an empty body, so the 0/0 update goes through the
            // parent's g before the parent's j runs.
            super.g(task,0,0);
            super.j(task);
        }

        @Override
        public void d(d.e.a.a task, Throwable e) {
            super.d(task, e);
            e.printStackTrace();
        }

        @Override
        public void r(d.e.a.a task, int soFarBytes, int totalBytes) {
            // The parent update always runs first; the callback is optional and skipped while
            // unset.
            super.r(task, soFarBytes, totalBytes);
            if (callback != null)
                callback.onProgress(task, soFarBytes, totalBytes,task.getSpeed());
        }

        @Override
        public void n(d.e.a.a task) {
            // super.q runs for every status; only -1 and -4 also reach super.n.
            super.q(task);
            if (task.a() == -3) {
                if (callback != null)
                    callback.onCompleted(task);
            } else if (task.a() == -1 || task.a() == -4) {
                super.n(task);
                if (callback != null)
                    callback.onError(task, null);
            } else if (task.a() == -2) {
                if (callback != null) {
                    // Paused byte counts are re-read by task id rather than taken from the event.
                    callback.onPaused(task, getDownloadedBytes(task.getId()),
                            getTotalBytes(task.getId()));
                }
            }
        }

        @Override
        public void q(d.e.a.a task) {
            super.q(task);
            if (task.a() == 6) {
                if (callback != null)
                    callback.onStarted(task);
            } else {
                task.a();
            }
        }

        @Override
        public d.e.a.k0.a m(d.e.a.a task) {
            // Each notification is keyed by the task id and created with an empty path.
            return new DownloadNotification(task,task.getId(),task.getFilename(),"");
        }
    }


    public class DownloadNotification extends d.e.a.k0.a {
        public NotificationCompat.Builder builder;

        public NotificationManager notificationManager;

        public DownloadNotification(d.e.a.a task, int id, String filename, String path) {
            super(id, filename, path);

            builder = new NotificationCompat.Builder(d.e.a.n0.c_2.a(),  CHANNEL_ID);
            notificationManager = (NotificationManager) d.e.a.n0.c_2.a().getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; minimum importance keeps the progress entry
            // silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Tkd", NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(CHANNEL_ID);
            }

            // Ongoing, so the progress entry cannot be swiped away while the download runs.
            builder.setDefaults(Notification.DEFAULT_LIGHTS).setPriority(Notification.PRIORITY_MIN).setOngoing(true).setContentTitle("").setContentText("").setTicker(f())
                    //置该消息是否只提醒一次
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher);
        }

        @Override
        public void j(boolean isFirst, int soFarBytes, boolean isUpdate) {
            String message = "";
            // Only the first -3 event (isUpdate false) swaps the progress entry for the completion
            // one under the same id; later -3 updates stop at the switch below.
            if (soFarBytes == -3 && !isUpdate) {//下载完成
                c().cancel(b());
                showCompletedNotification(b());
                return;
            }
            // Dividing by 1 when g() is 0 avoids a divide by zero, and 100L makes the product a
            // long. With d()=512 and g()=2048 this gives 25.
            message = String.format("正在下载  %s%%", (d() * 100L) / (g() == 0 ? 1 : g()));
            RemoteViews remoteViews = new RemoteViews(d.e.a.n0.c_2.a().getPackageName(), R.layout.notification_layout);
            remoteViews.setViewVisibility(R.id.mProgressBar, View.VISIBLE);
            switch (soFarBytes) {
                case -3:
                    //已完成的更新回调不再刷新通知
                    return;
                case -2:
                    //暂停
                    message =String.format("下载暂停  %s%%", (d() * 100L) / (g() == 0 ? 1 : g()));
                    break;
                case -1:
                    message = "下载错误";
                    break;
            }
            m.s(DownloadManager.class.getName(),"============");
            remoteViews.setTextViewText(R.id.tv_download_title, f());
            remoteViews.setTextViewText(R.id.tv_progress, message);
            remoteViews.setProgressBar(R.id.mProgressBar, g(),d(),false);
            builder.setContent(remoteViews);
            c().notify(b(), builder.build());
        }

        /**
         * Posted under the id whose progress entry was just cancelled, with auto-cancel so a tap
         * removes it.
         */
        public final void showCompletedNotification(int notifyId) {
            Intent intent = new Intent();
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(BaseApp.getContext(),
                            0, intent, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews remoteViews = new RemoteViews(d.e.a.n0.c_2.a().getPackageName(), R.layout.notification_layout);
            final Notification.Builder builder2 = new Notification.Builder(d.e.a.n0.c_2.a())
                    .setContentTitle("").setContentText("").setAutoCancel(true).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Tkd", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder2.setChannelId(CHANNEL_ID);
            }
            Notification notification = builder2.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            remoteViews.setViewVisibility(R.id.mProgressBar, View.INVISIBLE);
            remoteViews.setTextViewText(R.id.tv_download_title, f());
            remoteViews.setTextViewText(R.id.tv_progress, "下载完成 点击查看详情");
            builder2.setContent(remoteViews);
            c().notify(notifyId, notification);
        }


    }

}
