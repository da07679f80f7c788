/*
 * A test fixture that pairs a loopback HTTP server with the wiring that FileDownloader's service
 * needs under Robolectric. The constructor fills the body with seeded random bytes and starts the
 * server on a free port. It then registers free disk space, binds the downloader's service
 * in-process and points its message flow back at the app side, so it must run before any task
 * starts. Tests read url for the address, count down release to let the second half through, poll
 * with waitFor, and close the server afterwards.
 */
package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Serves FILE on 127.0.0.1 (any other path answers 404): its first half in steps, the rest once
 * release is counted down. Also does the system's part of binding FileDownloader's service.
 */
public class FileServer implements AutoCloseable {
    public static final String FILE = "/files/app.apk";
    /**
     * 256 KiB is 262144 bytes, so half is 131072 and each step writes half / 8 = 16384 bytes.
     */
    public final byte[] body = new byte[256 * 1024];
    public final CountDownLatch release = new CountDownLatch(1);
    private final HttpServer server;

    public FileServer(Application app) throws IOException {
        new Random(7).nextBytes(body);
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(FILE, exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                Thread.sleep(300); // as a connection over a network takes a while
                if ("bytes=0-0".equals(exchange.getRequestHeaders().getFirst("Range"))) { // a trial
                    // Answers the one-byte range request with 206 and a Content-Range that carries
                    // the total length.
                    exchange.getResponseHeaders().add("Content-Range", "bytes 0-0/" + body.length);
                    exchange.sendResponseHeaders(206, 1);
                    out.write(body, 0, 1);
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                int half = body.length / 2;
                // Eight writes of 16384 bytes with 50 ms gaps, so progress events arrive before
                // the halfway point.
                for (int i = 0; i < half; i += half / 8) {
                    out.write(body, i, half / 8);
                    out.flush();
                    Thread.sleep(50);
                }
                // Waits at most 10 s and then sends the rest anyway, so a test that never releases
                // still ends.
                release.await(10, TimeUnit.SECONDS);
                out.write(body, half, body.length - half);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        ShadowStatFs.registerStats("/", 1 << 16, 1 << 16, 1 << 16); // free space for the file
        // A cached pool lets the trial request and the full request be served at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class)
                .create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // In one JVM the service's events short-cut to the app's side through one static flow,
        // which the new service has just claimed: hand it back to the app's side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms real sleep each bound the wait at about 10 s, and each round
        // also advances the main looper by 100 ms so posted callbacks run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    public void close() {
        // Counting down first unblocks any handler still waiting on release before the server
        // stops.
        release.countDown();
        server.stop(0);
    }
}
