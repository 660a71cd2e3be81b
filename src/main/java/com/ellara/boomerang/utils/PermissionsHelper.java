/*
 * A parent fragment or activity that also implements PermissionsListener attaches the helper, sets
 * the permissions it needs, then calls checkPermissions. The helper lives as a tagged, view-less
 * child in the parent's fragment manager; each attach reuses it and rebinds the manager,
 * application context and listener. Missing permissions are requested through the helper itself,
 * so the system result returns to its onRequestPermissionsResult, which sorts the outcome into
 * satisfied or failed.
 */
package com.ellara.boomerang.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that checks and requests runtime permissions for the fragment or activity it
 * is attached to, and reports back through {@link PermissionsListener}.
 */
public class PermissionsHelper extends Fragment {

    private static final String TAG = "PermissionsHelper";
    /**
     * Results carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 7;

    /**
     * With nothing set, checkPermissions finds nothing missing and reports satisfied at once.
     */
    private String[] mRequestedPermissions = new String[0];
    private PermissionsListener mListener;
    private Context mContext;
    private FragmentManager mManager;

    public interface PermissionsListener {
        void onPermissionsSatisfied();

        void onPermissionsFailed(String[] failedPermissions);
    }

    public static <F extends Fragment & PermissionsListener> PermissionsHelper attach(F parent) {
        return attach(parent.getChildFragmentManager(), parent.getActivity(), parent);
    }

    public static <A extends FragmentActivity & PermissionsListener> PermissionsHelper attach(A parent) {
        return attach(parent.getSupportFragmentManager(), parent, parent);
    }

    private static PermissionsHelper attach(FragmentManager manager, Context context, PermissionsListener listener) {
        // Attaching again (ProfileFragment does so on every picture pick) reuses the same helper.
        PermissionsHelper helper = (PermissionsHelper) manager.findFragmentByTag(TAG);
        if (helper == null) {
            helper = new PermissionsHelper();
            // The add runs later, so the helper may not yet be attached when checkPermissions is
            // called; that method flushes the pending transaction first.
            manager.beginTransaction().add(helper, TAG).commitAllowingStateLoss();
        }
        helper.mManager = manager;
        helper.mContext = context.getApplicationContext();
        helper.mListener = listener;
        return helper;
    }

    /**
     * Runtime permission requests exist from API 23 (Marshmallow) on.
     */
    public static boolean isMorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Only records the permissions; nothing is checked or asked here.
     */
    public void setRequestedPermissions(String... permissions) {
        mRequestedPermissions = permissions;
    }

    /**
     * Returns true, and reports the permissions satisfied, when all are granted already; otherwise
     * asks for the missing ones and the listener hears the outcome later.
     */
    public boolean checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : mRequestedPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The listener hears success synchronously, before this method returns true.
            mListener.onPermissionsSatisfied();
            return true;
        }
        if (!isAdded()) {
            // requestPermissions needs the fragment added to its host, so the add queued by attach
            // is run now.
            mManager.executePendingTransactions();
        }
        requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing entry in grantResults counts as denied: for CAMERA and
            // WRITE_EXTERNAL_STORAGE with results GRANTED, DENIED the listener gets just the
            // storage permission.
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                failed.add(permissions[i]);
            }
        }
        if (failed.isEmpty()) {
            mListener.onPermissionsSatisfied();
        } else {
            mListener.onPermissionsFailed(failed.toArray(new String[failed.size()]));
        }
    }
}
