/*
 * Robolectric tests for AppInfo, DateUtils and PermissionUtils. Each test first sets simulated
 * Android state, such as settings values, storage state, the default time zone or granted
 * permissions. It then checks what the utility returns or which callback it picks. The permission
 * tests drive a SettingActivity built by Robolectric and read the last permission request from its
 * shadow.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.calroza.ai.view.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** AppInfo, DateUtils and PermissionUtils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * No test grants STORAGE, so it is always the missing permission; PHONE is the one the tests
     * grant.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Test
    public void appInfoCachesTheAndroidIdAndReadsTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the SPUtils store first, so no Android ID kept from an earlier run can answer
        // the first lookup.
        SPUtils.getInstance().clear();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
        assertEquals("first-id", AppInfo.getAndroidId(app));
        // The setting changes but the expected result stays first-id, which shows that the first
        // value read is kept and reused.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
        assertEquals("first-id", AppInfo.getAndroidId(app));

        assertEquals(1, AppInfo.getVersionCode(app));
        assertEquals("1.0.0", AppInfo.getVersionName(app));
    }

    @Test
    public void cacheDirIsInternalOnlyWhenRemovableStorageIsGone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalCacheDir().getPath(), AppInfo.getCacheDir(app));
        // Storage that is unmounted but not removable still gives the external cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(app.getExternalCacheDir().getPath(), AppInfo.getCacheDir(app));
        // The path switches to the internal cache only when storage is both unmounted and
        // removable; mounted removable storage is not checked here.
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        assertEquals(app.getCacheDir().getPath(), AppInfo.getCacheDir(app));
    }

    @Test
    public void dateUtilsCountsDaysAndFormatsDates() {
        // 172800 seconds is exactly two days of 86400 seconds; one second less gives 1, so a
        // partial day is dropped.
        assertEquals(2, DateUtils.toDays(172800));
        assertEquals(1, DateUtils.toDays(172799));
        TimeZone zone = TimeZone.getDefault();
        try {
            // The date depends on the default zone: 1700000000 is 22:13:20 UTC on 14 November
            // 2023, which is 06:13:20 on the 15th at UTC+8, hence 20231115.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals(20231115, DateUtils.toDateNumber(1700000000));
            assertEquals(19700101, DateUtils.toDateNumber(0));
        } finally {
            // Restores the zone so that later tests see the original default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void requestPermissionsAsksOnlyForWhatIsMissing() {
        Activity activity = Robolectric.setupActivity(SettingActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        int[] granted = {0};
        // Every listed permission is already granted, so the callback runs at once and no request
        // is made.
        PermissionUtils.requestPermissions(activity, new String[]{PHONE}, 2, () -> granted[0]++);
        assertEquals(1, granted[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // STORAGE is missing, so the callback does not run and only STORAGE goes into the request.
        PermissionUtils.requestPermissions(activity, new String[]{PHONE, STORAGE}, 2, () -> granted[0]++);
        assertEquals(1, granted[0]);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void checkPermissionsTellsGrantedRequestAndRationaleApart() {
        Activity activity = Robolectric.setupActivity(SettingActivity.class);
        List<String> results = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            public void onAllGranted() { results.add("granted"); }
            public void onRequestNeeded(String... permissions) { results.add("request " + permissions.length); }
            public void onRationaleNeeded(String... permissions) { results.add("rationale " + permissions.length); }
        };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        String[] both = {PHONE, STORAGE};
        PermissionUtils.checkPermissions(activity, new String[]{PHONE}, callback);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // With the rationale flag set for STORAGE, this call reaches onRequestNeeded with both
        // permissions, including the granted PHONE.
        PermissionUtils.checkPermissions(activity, both, callback);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // With the flag cleared, the call reaches onRationaleNeeded, again with 2 permissions.
        PermissionUtils.checkPermissions(activity, both, callback);
        assertEquals(List.of("granted", "request 2", "rationale 2"), results);
    }
}
