/*
 * Exercises WebViewActivity under Robolectric by opening it with URL and WEB_TITLE extras and
 * driving its WebView, chrome client, download listener and status views directly. The tests cover
 * title and progress handling, back navigation through WebView history, which links leave the
 * WebView, and SSL errors. They also cover the empty and loading states, and a download from a
 * link through the storage permission request to the progress and finished notifications, served
 * by FileServer.
 */
package com.calroza.ai.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calroza.widget.LoadView;
import com.calroza.yixiandaodi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import app.download.FileServer;
import util.AppInfo;

/** The web page screen, a download from it, and its status views. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "https://static.example/privacy-policy/app/service.html";
    /**
     * The two storage permissions the activity must request before downloading, in the order the
     * test compares them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WebViewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url).putExtra(WebViewActivity.WEB_TITLE, title);
        // setup runs the activity through create, start and resume, so the page load has already
        // been requested when the test body begins.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsWithTitleProgressAndHistory() {
        WebViewActivity activity = open(PAGE, null);
        ShadowWebView web = shadowOf(activity.mWebView);
        assertEquals(PAGE, web.getLastLoadedUrl());

        // Without a WEB_TITLE extra, the page's own title is shown in the header.
        activity.mWebChromeClient.onReceivedTitle(activity.mWebView, "用户协议");
        assertEquals("用户协议", activity.tvTitle.getText().toString());
        activity.mWebChromeClient.onProgressChanged(activity.mWebView, 40);
        assertEquals(40, activity.mProgressBar.getProgress());
        assertEquals(View.VISIBLE, activity.mProgressBar.getVisibility());
        // Reaching 100 hides the progress bar again.
        activity.mWebChromeClient.onProgressChanged(activity.mWebView, 100);
        assertEquals(View.GONE, activity.mProgressBar.getVisibility());

        // With two history entries, the first back press steps back instead of closing, and the
        // second, with no earlier entry left, finishes the activity.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "#part");
        activity.btnBack.performClick();
        assertFalse(activity.isFinishing());
        activity.btnBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void givenTitleWinsAndFinishClosesAtOnce() {
        // A WEB_TITLE extra overrides the page title, and btnFinish closes the screen even though
        // history could still go back.
        WebViewActivity activity = open(PAGE, "协议");
        activity.mWebChromeClient.onReceivedTitle(activity.mWebView, "page");
        assertEquals("协议", activity.tvTitle.getText().toString());
        shadowOf(activity.mWebView).pushEntryToHistory(PAGE);
        shadowOf(activity.mWebView).pushEntryToHistory(PAGE + "#part");
        activity.btnFinish.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSchemesGoToTheSystemAndBadCertificatesCancel() {
        WebViewActivity activity = open(PAGE, null);
        WebViewActivity.SslStrictWebViewClient client = activity.new SslStrictWebViewClient();
        // An http link returns false and starts no activity, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, "http://static.example/a"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A tel link is handled by starting an ACTION_VIEW intent that carries the same URI.
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "tel:10086"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("tel:10086"), view.getData());

        boolean[] cancelled = {false};
        // Only cancel is overridden, and the SslError is null, so the assertion shows that the
        // client cancels rather than proceeds.
        client.onReceivedSslError(activity.mWebView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void noUrlShowsEmptyViewWhoseRetryLoadsAgain() {
        // Opening with no URL shows the empty view and hides the WebView.
        WebViewActivity activity = open(null, null);
        View empty = activity.findViewById(R.id.status_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.mWebView.getVisibility());

        // Retry reads the URL from the current intent, so replacing the intent lets the retry load
        // PAGE.
        activity.setIntent(new Intent().putExtra(WebViewActivity.URL, PAGE));
        activity.findViewById(R.id.tv_retry).performClick();
        LoadView loading = activity.findViewById(R.id.status_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading view's animation must be running while the view is visible.
        assertTrue(((AnimationDrawable) ((android.widget.ImageView) loading.findViewById(R.id.iv_load)).getDrawable()).isRunning());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(PAGE, shadowOf(activity.mWebView).getLastLoadedUrl());

        // Showing content must also stop the loading animation, not only hide its view.
        activity.multipleStatusView.showContent();
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(loading.animation.isRunning());
        assertEquals(View.GONE, empty.getVisibility());

        // Detaching and re-attaching the status view checks that showEmpty still finds its empty
        // view afterwards.
        ViewGroup parent = (ViewGroup) activity.multipleStatusView.getParent();
        parent.removeView(activity.multipleStatusView);
        parent.addView(activity.multipleStatusView);
        activity.multipleStatusView.showEmpty();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_empty).getVisibility());
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway parent to read the tv_progress
     * text.
     */
    private static String notificationText(Notification notification) {
        Context app = RuntimeEnvironment.getApplication();
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.tv_progress)).getText().toString();
    }

    @Test
    public void downloadLinkAsksForStorageThenDownloadsWithNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileServer server = new FileServer(app)) {
            WebViewActivity activity = open(PAGE, null);
            String url = server.url(FileServer.FILE);
            shadowOf(activity.mWebView).getDownloadListener()
                    .onDownloadStart(url, "agent", "", "application/vnd.android.package-archive", 0);
            // Without storage granted, the download link first triggers a request for both
            // permissions.
            assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

            shadowOf(app).grantPermissions(STORAGE);
            // Grants the permissions in the shadow, then delivers the result by hand with request
            // code 2, which the activity answers by starting the download.
            activity.onRequestPermissionsResult(2, STORAGE,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The server is still withholding the second half, so the single notification must
            // show the in-progress text.
            FileServer.waitFor(() -> shadowOf(manager).size() == 1
                    && notificationText(shadowOf(manager).getAllNotifications().get(0)).startsWith("正在下载"));
            server.release.countDown();
            // The file is saved in AppInfo's cache directory under the last segment of the URL
            // path.
            File file = new File(AppInfo.getCacheDir(app) + File.separator + "app.apk");
            // After release, the same single notification must switch to the finished text instead
            // of a second one being posted.
            FileServer.waitFor(() -> file.length() == server.body.length && shadowOf(manager).size() == 1
                    && "下载完成 点击查看详情".equals(notificationText(shadowOf(manager).getAllNotifications().get(0))));
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void grantedStorageDownloadsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        try (FileServer server = new FileServer(app)) {
            WebViewActivity activity = open(PAGE, null);
            // Released before starting, because nothing in this test waits on partial progress.
            server.release.countDown();
            shadowOf(activity.mWebView).getDownloadListener()
                    .onDownloadStart(server.url(FileServer.FILE), "agent", "", "", 0);
            // Storage already granted means no permission request is made at all.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            File file = new File(AppInfo.getCacheDir(app) + File.separator + "app.apk");
            FileServer.waitFor(() -> file.length() == server.body.length);
        }
    }
}
