/*
 * Checks and requests Android runtime permissions. requestPermissions runs the callback only when
 * everything is already granted and otherwise asks the system for just the missing ones, with the
 * answer arriving in the activity's onRequestPermissionsResult under the request code.
 * checkPermissions requests nothing and only reports through one of three callbacks. Any path that
 * asks for a rationale or a request casts the context to Activity, so other contexts throw
 * ClassCastException there.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	private static final int API = Build.VERSION.SDK_INT;
    public interface GrantedCallback{
        void onGranted();
    }

    public interface PermissionCallback {
        void onAllGranted();
        void onRequestNeeded(String... ungrantedPermissions);
        void onRationaleNeeded(String... deniedPermissions);
    }

    /**
     * The callback runs synchronously and only when nothing is missing; after a system request it
     * is not called at all.
     */
    public static void requestPermissions(Context context, String[] permissions, int requestCode, GrantedCallback grantedCallback) {

        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            grantedCallback.onGranted();
        } else {
            requestList(context, deniedPermissions, requestCode);
        }
    }

    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();

        // Keeps input order and any duplicates; an empty input gives an empty list.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                ungrantedPermissions.add(permissions[i]);
            }
        }

        return ungrantedPermissions;
    }

    public static boolean hasPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean shouldShowRationale(Context context, String permission) {
        // Returns false both for a permission never requested and for one denied with "don't ask
        // again".
        if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)){
            return true;
        }else{
            return false;
        }

    }

    public static void checkPermissions(Context context, String[] permissions, PermissionCallback permissionCallback) {
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() != 0) {
            // Set as soon as any missing permission returns false from shouldShowRationale.
            // Example: CAMERA granted and RECORD_AUDIO never asked makes RECORD_AUDIO missing with
            // rationale false, so onRationaleNeeded receives both.
            boolean isRationaleNeeded = false;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                if(!shouldShowRationale(context, deniedPermissions.get(i))){
                    isRationaleNeeded = true;
                    break;
                }
            }
            if (isRationaleNeeded) {
                // Both branches pass the whole input array, not just the missing permissions.
                permissionCallback.onRationaleNeeded(permissions);
            } else {
                permissionCallback.onRequestNeeded(permissions);
            }
        } else {
            permissionCallback.onAllGranted();
        }
    }

    public static void requestList(Context context, List<String> permissions, int requestCode) {
        // Converts the list to an array; the system request needs an Activity, which requestArray
        // gets by casting.
        requestArray(context, permissions.toArray(new String[permissions.size()]), requestCode);
    }

    public static void requestArray(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }
}
