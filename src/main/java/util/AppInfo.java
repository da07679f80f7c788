/*
 * Static helpers that read device and package details: a cached Android ID, a cache directory path
 * and the app's version code and name. Failures fall back to fixed defaults instead of throwing.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;

public class AppInfo {
    /**
     * The value is cached in preferences under "sp_android_id". System settings are queried only
     * when StringUtils.isEmpty() is true for the stored value.
     */
    public static String getAndroidId(Context context) {
        String androidId = SPUtils.getInstance().getString("sp_android_id","");
        if(StringUtils.isEmpty(androidId)){
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Whatever came back is stored; an empty result stays empty in preferences, so the
            // next call queries settings again.
            SPUtils.getInstance().put("sp_android_id",androidId);
        }
        return androidId;
    }
    public static String getCacheDir(Context context) {
        // 判断SD卡是否已挂载
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        // The internal cache is chosen only when external storage is both unmounted and removable;
        // every other case, including unmounted but non-removable storage, goes to the external
        // path.
        if (!externalStorageAvailable && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir().getPath();
        } else {
            return getExternalCachePath(context);
        }
    }

    // 获取外部缓存目录路径
    public static String getExternalCachePath(Context context) {
        StringBuilder cacheDir = new StringBuilder();
        try {
            // 优先获取系统路径
            File cachePath = context.getExternalCacheDir();
            // The system path is used only if the directory already exists on disk.
            if (cachePath != null && cachePath.exists()) {
                cacheDir.append(cachePath.getPath());
            } else {
                // 手动拼接
                cacheDir.append(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
                        .append(context.getPackageName()).append("/cache/")
                        .append(File.separator).toString();
            }
        } catch (Exception e) {
            cacheDir.append(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
                    .append(context.getPackageName()).append("/cache/").append(File.separator).toString();
        }
        return cacheDir.toString();
    }
    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            // Returns 0 when the package lookup throws, so callers cannot tell a failed lookup
            // from a real code of 0.
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            // Returns an empty string when the lookup throws.
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
