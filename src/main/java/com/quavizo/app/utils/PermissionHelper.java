/*
 * Runs permission requests through a static current activity and one pending listener.
 * requestPermissions stores the listener and asks. The host activity's onRequestPermissionsResult
 * then calls onResult, which clears the listener and reports granted, or the denied lists. An
 * activity must call setCurrentActivity, as FragmentHolderActivity does on resume, before a
 * request that needs a prompt.
 */
package com.quavizo.app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavizo.app.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Asks for permissions through the current activity, which hands the answer to onResult. */
public class PermissionHelper {
    public static final int REQUEST_CODE = 3000;
    /**
     * Weak, so a finished activity can still be collected; it starts empty.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);
    /**
     * One request at a time: a new prompt replaces an earlier unanswered listener.
     */
    private static OnPermissionListener pending;

    public interface OnPermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermission, List<String> alreadyDeniedPermission);
    }

    public static void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(App.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(OnPermissionListener listener, String... permissions) {
        // When everything is already granted, onGranted runs at once and synchronously, with no
        // prompt.
        if (hasPermissions(permissions)) {
            listener.onGranted();
            return;
        }
        pending = listener;
        ActivityCompat.requestPermissions(current.get(), permissions, REQUEST_CODE);
    }

    /** The answer: denied ones whose rationale is no longer shown were denied for good before. */
    public static void onResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = pending;
        // Answers with another request code, or with nothing pending, are ignored and leave
        // pending untouched.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // Cleared before the callbacks run, so a listener may start a new request.
        pending = null;
        List<String> denied = new ArrayList<>();
        List<String> alreadyDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // A permission that lands here is in both lists.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    alreadyDenied.add(permissions[i]);
                }
            }
        }
        // Empty result arrays also lead to onGranted.
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied, alreadyDenied);
        }
    }
}
