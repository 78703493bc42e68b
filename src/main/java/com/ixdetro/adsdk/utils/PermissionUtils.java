/*
 * Runs a runtime permission request from start to finish. request() sorts the expanded names into
 * granted and still-to-ask; if any are missing, it stores itself in the static sInstance and opens
 * PermissionActivity from the application context. The activity either hands off to the rationale
 * listener and closes, or asks the system. On the system's answer it re-sorts every name into
 * granted, denied and denied-forever, then calls FullCallback once. A newer request overwrites
 * sInstance, so only one request is in flight at a time.
 */
package com.ixdetro.adsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限请求。
 * <pre>
 * PermissionUtils.permission("android.permission-group.STORAGE")
 *         .rationale(...).callback(...).theme(...).request();
 * </pre>
 * 未全部授予时通过自己的半透明 PermissionActivity 请求（已在 AndroidManifest 中声明）。
 */
public final class PermissionUtils {

    private static final String GROUP_STORAGE = Manifest.permission_group.STORAGE;
    private static final List<String> GROUP_STORAGE_PERMISSIONS = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private static final int REQUEST_CODE = 1;

    // The request in progress, handed to PermissionActivity.
    private static PermissionUtils sInstance;

    /**
     * LinkedHashSet keeps the caller's order and drops repeats, e.g. permission(STORAGE,
     * WRITE_EXTERNAL_STORAGE) leaves only read and write; requestCallback compares against the
     * size of this set.
     */
    private final Set<String> mPermissions = new LinkedHashSet<>();
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;
    private ThemeCallback mThemeCallback;

    /**
     * request() refills the granted and to-ask lists, and sortPermissions refills the granted,
     * denied and denied-forever lists, so each reflects the latest check rather than piling up.
     */
    private List<String> mPermissionsRequest = new ArrayList<>();
    private List<String> mPermissionsGranted = new ArrayList<>();
    private List<String> mPermissionsDenied = new ArrayList<>();
    private List<String> mPermissionsDeniedForever = new ArrayList<>();

    /**
     * @param permissions 权限或权限组名（如 "android.permission-group.STORAGE"）
     */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /**
     * 是否已授予全部权限（存储权限组按读、写外部存储两项计）
     */
    public static boolean isGranted(String... permissions) {
        // Every expanded name must be granted; with no arguments the loop never runs and the
        // answer is true.
        for (String permission : permissions) {
            for (String p : expand(permission)) {
                if (!isGranted(p)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void launchAppDetailsSettings() {
        Context context = JUtils.getApp();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(JUtils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The storage group stands for reading and writing external storage; other names pass through.
     */
    private static List<String> expand(String permission) {
        return GROUP_STORAGE.equals(permission) ? GROUP_STORAGE_PERMISSIONS : Collections.singletonList(permission);
    }

    private PermissionUtils(String... permissions) {
        for (String permission : permissions) {
            mPermissions.addAll(expand(permission));
        }
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    public PermissionUtils theme(ThemeCallback callback) {
        mThemeCallback = callback;
        return this;
    }

    public void request() {
        mPermissionsGranted.clear();
        mPermissionsRequest.clear();
        for (String permission : mPermissions) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsRequest.add(permission);
            }
        }
        // With nothing left to ask, the result is reported at once without any activity; every
        // name is then in mPermissionsGranted, so the callback is onGranted.
        if (mPermissionsRequest.isEmpty()) {
            requestCallback();
        } else {
            startPermissionActivity();
        }
    }

    private void startPermissionActivity() {
        // Set before the activity starts, because PermissionActivity finds its request only
        // through this static field.
        sInstance = this;
        Context context = JUtils.getApp();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Calls the rationale listener when Android says an explanation is due. The activity then
     * closes so the caller's explanation is visible; again(true) opens it once more and asks
     * without a second explanation.
     */
    private boolean rationale(Activity activity) {
        if (mOnRationaleListener == null) {
            return false;
        }
        for (String permission : mPermissionsRequest) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                sortPermissions(activity);
                OnRationaleListener listener = mOnRationaleListener;
                // Cleared before calling out, so the explanation is shown at most once: when
                // again(true) reopens the activity, this method returns false and the system
                // dialog appears.
                mOnRationaleListener = null;
                listener.rationale(new OnRationaleListener.ShouldRequest() {
                    @Override
                    public void again(boolean again) {
                        if (again) {
                            startPermissionActivity();
                        } else {
                            // Reports from the sort made just above; at least one name was still
                            // missing there, so the caller gets onDenied.
                            requestCallback();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    private void sortPermissions(Activity activity) {
        mPermissionsGranted.clear();
        mPermissionsDenied.clear();
        mPermissionsDeniedForever.clear();
        for (String permission : mPermissions) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsDenied.add(permission);
                // A denied name for which Android no longer offers a rationale counts as denied
                // forever, and it also stays in mPermissionsDenied, so the denied-forever list is
                // a subset of the denied list.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    mPermissionsDeniedForever.add(permission);
                }
            }
        }
    }

    private void requestCallback() {
        // Cleared first, so a PermissionActivity created after this point finishes at once instead
        // of reusing a request that has already ended.
        sInstance = null;
        // Success requires every name, e.g. 2 of 3 granted gives onDenied; mFullCallback is called
        // without a null check, so callback() must be set before request().
        if (mPermissionsGranted.size() == mPermissions.size()) {
            mFullCallback.onGranted(mPermissionsGranted);
        } else {
            mFullCallback.onDenied(mPermissionsDeniedForever, mPermissionsDenied);
        }
    }

    private void onRequestPermissionsResult(Activity activity) {
        sortPermissions(activity);
        requestCallback();
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface ThemeCallback {
        void onActivityCreate(Activity activity);
    }

    /**
     * 透明的权限请求界面
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme callback runs before super.onCreate, so a theme it applies with setTheme
            // takes effect before the window is set up.
            PermissionUtils request = sInstance;
            if (request != null && request.mThemeCallback != null) {
                request.mThemeCallback.onActivityCreate(this);
            }
            super.onCreate(savedInstanceState);
            if (request == null) {
                finish();
                return;
            }
            if (request.rationale(this)) {
                finish();
                return;
            }
            // Only the names not yet granted are asked for; the answer arrives in
            // onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(this,
                    request.mPermissionsRequest.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // grantResults is not read here; sortPermissions re-checks every name itself, which
            // also counts names that were granted before the dialog opened.
            PermissionUtils request = sInstance;
            if (request != null) {
                request.onRequestPermissionsResult(this);
            }
            finish();
        }
    }
}
