/*
 * Shows a web page in an embedded WebView, taking the address from the URL extra and an optional
 * fixed header title from WEB_TITLE. initView configures the view and its buttons, then initData
 * loads the page, or shows the empty state when no address is given; the retry button reruns
 * initData. Links with non-web schemes are handed to a system VIEW intent, and certificate errors
 * stop the load. A download started by the page stores its address in downApkUrl and asks for
 * storage permissions. Only once they are granted is the file written under the app cache
 * directory. Back walks the page history before closing.
 */
package com.calroza.ai.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.calroza.widget.MultipleStatusView;
import com.calroza.yixiandaodi.R;

import app.download.DownloadManager;
import common.base.app.util.LogUtil;
import util.AppInfo;
import util.PermissionUtils;

import java.io.File;

public class WebViewActivity extends BaseActivity {

    /**
     * Extra key for the page address; when the extra is absent, initData shows the empty state
     * instead of loading.
     */
    public static final String URL = "URL";
    /**
     * Extra key for a fixed header title; when it is absent or empty, the page's own title is
     * shown.
     */
    public static final String WEB_TITLE = "WEB_TITLE";
    /**
     * Written by onDownloadStart and read by downFile after the permission grant, so it holds the
     * most recent download request.
     */
    private String downApkUrl;
    /**
     * Only this request code is handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 2;

    /**
     * Requested before a download, which continues only from onGranted or onAllGranted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @BindView(R.id.web_view)
    public WebView mWebView;
    @BindView(R.id.progressbar)
    public ProgressBar mProgressBar;
    @BindView(R.id.main_multiplestatusview)
    public MultipleStatusView multipleStatusView;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.im_item_finish)
    public ImageView btnFinish;

    private static final String TAG = "WebViewActivity";
    public String url;
    public String webTitle;

    @Override
    public int getContextView() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        initWebView();

        // Routed through onBackPressed, so this button steps back in page history rather than
        // closing at once.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Closes the screen whatever page history exists.
        btnFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry re-reads the extras and reloads; with no URL extra it goes straight back to the
        // empty state.
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                multipleStatusView.showLoading();
                initData();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        // Wide viewport together with overview mode scales pages laid out for wider screens down
        // to the view width.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSaveFormData(true);
        setting.setSavePassword(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSupportZoom(false);
        CookieManager.getInstance().setAcceptCookie(true);
        // Plugin state only exists above Froyo; ON_DEMAND loads a plugin only when the user taps
        // its placeholder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        // Mixed content mode exists from Lollipop on; ALWAYS_ALLOW lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setLongClickable(false);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);

        mWebView.setWebChromeClient(mWebChromeClient);
        // Certificate errors cancel the load, and links that are not http(s) go to the system; see
        // SslStrictWebViewClient.
        mWebView.setWebViewClient(new SslStrictWebViewClient());
        // Downloads are not fetched by the WebView but handed to the permission and download flow
        // in this class.
        mWebView.setDownloadListener(new DownloadStartListener());

        //启用缓存和数据库
        setting.setAppCacheEnabled(true);
        setting.setDatabaseEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        setting.setDomStorageEnabled(true);

    }

    private void downFile() {
        // The file name is the URL's last path segment with no query, so a path ending in
        // /a/app.apk?v=2 saves as app.apk in the cache directory; a later download with the same
        // name targets the same file.
        String path = AppInfo.getCacheDir(this) + File.separator + Uri.parse(downApkUrl).getLastPathSegment();
        DownloadManager.getInstance().createTask(downApkUrl, path, true).start();
    }

    /**
     * 显示加载进度，并在未指定标题时使用网页标题
     */

    public WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; the next load's progress shows it again.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            tvTitle.setText(TextUtils.isEmpty(webTitle) ? title : webTitle);
            super.onReceivedTitle(view, title);
        }
    };

    public class SslStrictWebViewClient extends WebViewClient {




        /**
         * Any certificate error ends the load of that page; the handler is never told to proceed.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 拒绝无效证书
            LogUtil.debug("//////////", "证书问题");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug(TAG, "==========url===" + url);
            //非http(s)协议交给系统处理
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                // startActivity throws when no app handles the scheme; the exception is caught and
                // printed, so the page stays open.
                try {
                    Uri uri=Uri.parse(url);
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // True tells the WebView the link is consumed, so it never tries to load the
                // custom scheme itself, even when no app opened it.
                return true;
            }

            // False lets the WebView load http and https links in place, which keeps them in its
            // back history.
            return false;
        }
    }



    public class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            LogUtil.debug(TAG, "onDownloadStart->s1:"+userAgent+" "+"s2:"+contentDisposition+" "+"s3:"+mimetype);
            // Only the address is kept; the logged user agent, disposition and type, and the
            // unlogged length, play no part in naming the file.
            downApkUrl = url;

            // The actual download waits for the storage permissions.
            requestMorePermissions();
        }
    }

    private void requestMorePermissions() {
        LogUtil.info("WelcomeActivity","requestMorePermissions");
        // downFile is reached either through onGranted here or through onAllGranted in
        // onRequestPermissionsResult after the system dialog.
        PermissionUtils.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS, new PermissionUtils.GrantedCallback() {

            @Override
            public void onGranted() {
                startDownload();
            }
        });
    }
    private void startDownload(){
        downFile();
    }
    @Override
    public void initData() {

        // Read again on every call, so a retry uses the same extras.
        url = getIntent().getStringExtra(URL);
        webTitle = getIntent().getStringExtra(WEB_TITLE);
        //隐藏标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // getActionBar returns null when the theme has no framework action bar, hence the
            // check.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        if (url == null) {
            multipleStatusView.showEmpty();
        } else {
            mWebView.loadUrl(url);
        }

    }


    @Override
    public void onBackPressed() {
        // Steps back through page history while any exists, and finishes only from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Null when the views were never bound; destroy releases the WebView before the activity
        // is torn down.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Re-checks the current grant state rather than reading grantResults; only the
            // all-granted outcome goes on to the download.
            case REQUEST_CODE_PERMISSIONS:
                PermissionUtils.checkPermissions(this, permissions, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        //如果所有权限获取成功
                        downFile();
                    }

                    @Override
                    public void onRequestNeeded(String... neededPermissions) {
                        //还需向用户申请权限
                    }

                    @Override
                    public void onRationaleNeeded(String... neededPermissions) {
                        //需要提示用户对权限的申请理由

                    }
                });
                break;
        }
    }

}
