/*
 * Drives DownloadManager against a local FileServer under Robolectric. Each test creates a task
 * for a URL and target file, starts it, and pumps the main looper through FileServer.waitFor until
 * the recorded events or the file size reach the expected state. The callback set in setUp appends
 * one string per event to a shared list. tearDown clears that callback so a later test's task
 * cannot write into this list.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** DownloadManager's tasks, byte counts and callback events. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * A thread-safe list, so waitFor lambdas and streams can read it while events are still being
     * appended.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private FileServer server;
    private File file;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new FileServer(app);
        file = new File(app.getCacheDir(), "app.apk");
        DownloadManager.getInstance().setCallback(new DownloadCallback() {
            public void onStarted(BaseDownloadTask task) { events.add("started"); }
            public void onProgress(BaseDownloadTask task, int soFar, int total, int speed) { events.add("progress"); }
            // Stores the byte counts as "paused soFar/total" so a test can parse them back.
            public void onPaused(BaseDownloadTask task, long soFar, long total) { events.add("paused " + soFar + "/" + total); }
            public void onCompleted(BaseDownloadTask task) { events.add("completed"); }
            public void onError(BaseDownloadTask task, Throwable e) { events.add("error"); }
        });
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().setCallback(null);
        server.close();
    }

    /**
     * Counts the notifications currently posted, using Robolectric's shadow of the notification
     * manager.
     */
    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void callbackGetsStartedProgressAndCompleted() throws Exception {
        BaseDownloadTask task = DownloadManager.getInstance().createTask(server.url(FileServer.FILE), file.getPath(), true);
        task.start();
        // The server sends the first half in steps and then blocks on release, so progress can
        // arrive while completion cannot yet.
        FileServer.waitFor(() -> events.contains("progress"));
        assertEquals("started", events.get(0));
        // Releasing the second half lets the task finish, after which the file must match the
        // served bytes and exactly one notification must remain.
        server.release.countDown();
        FileServer.waitFor(() -> events.contains("completed"));
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        assertEquals(1, notifications());
    }

    @Test
    public void pausedEventCarriesTheBytesOfTheTask() throws Exception {
        BaseDownloadTask task = DownloadManager.getInstance().createTask(server.url(FileServer.FILE), file.getPath(), true);
        task.start();
        FileServer.waitFor(() -> events.contains("progress"));
        // The pause comes while the server still withholds the second half, so at most body.length
        // / 2 = 131072 bytes can have arrived.
        task.pause();
        FileServer.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("paused ")));
        String paused = events.stream().filter(e -> e.startsWith("paused ")).findFirst().get();
        // 7 is the length of the "paused " prefix, and the number runs up to the slash.
        long soFar = Long.parseLong(paused.substring(7, paused.indexOf('/')));
        assertTrue(soFar > 0 && soFar <= server.body.length / 2);
        assertTrue(paused.endsWith("/" + server.body.length));
    }

    @Test
    public void serverErrorIsAnErrorEventAndClearsTheNotification() throws Exception {
        // Any path other than FILE answers 404.
        DownloadManager.getInstance().createTask(server.url("/files/missing.apk"), file.getPath(), true).start();
        FileServer.waitFor(() -> events.contains("error"));
        assertTrue(!events.contains("completed") && !file.exists());
        assertEquals(0, notifications());
    }

    @Test
    public void taskWithoutCompleteHasNoNotificationOrEvents() throws Exception {
        // Releasing first lets the whole body stream without blocking, and with false as the last
        // argument the test waits only on the file length.
        server.release.countDown();
        DownloadManager.getInstance().createTask(server.url(FileServer.FILE), file.getPath(), false).start();
        FileServer.waitFor(() -> file.length() == server.body.length);
        assertEquals(0, notifications());
        assertTrue(events.isEmpty());
    }
}
