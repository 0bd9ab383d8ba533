/*
 * Runs permission requests through a headless fragment added to the host activity and reports the
 * outcome to an ActionListener. request keeps each request in a static pending list under a random
 * id. It then either asks the fragment, whose onRequestPermissionsResult routes back to onResult,
 * or, below API 23 or with no fragment, checks each permission at once and calls onResult
 * directly. onResult finds the request by id, removes it, and calls onSuccess only if all results
 * are granted. attach has to run first for the fragment path to be taken, and the activity it
 * stores also backs isGranted.
 */
package com.ml.mladsdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions on the host's activity. Each pending request is a PermissionRequest:
 * its requestId is the request code, so a result finds its request again through
 * new PermissionRequest(code).
 */
@SuppressWarnings("deprecation")
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "ml_permission_fragment";
    private static Activity activity;
    private static final List<PermissionRequest> pending = new ArrayList<PermissionRequest>();

    /**
     * Adds to the activity the headless fragment that receives its permission results.
     */
    public static void attach(Activity activity) {
        // Kept statically so that isGranted can check without an activity argument; each later
        // attach replaces it.
        PermissionHelper.activity = activity;
        FragmentManager manager = activity.getFragmentManager();
        // The tag check keeps a second fragment from being added when attach runs again on the
        // same activity.
        if (manager.findFragmentByTag(FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(new ResultFragment(), FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add at once, so a request made right after attach can already find the
            // fragment by its tag.
            manager.executePendingTransactions();
        }
    }

    public static boolean isGranted(String permission) {
        // False until attach has stored an activity.
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Activity activity, String[] permissions, ActionListener listener) {
        PermissionRequest request = new PermissionRequest(new ArrayList<String>(Arrays.asList(permissions)), listener);
        // Added before asking, so that the result, even the immediate one below, finds it in
        // pending.
        pending.add(request);
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (Build.VERSION.SDK_INT < 23 || fragment == null) {
            // granted at install time, or nothing can receive a result
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            }
            onResult(request.getRequestId(), results);
            return;
        }
        fragment.requestPermissions(permissions, request.getRequestId());
    }

    static void onResult(int requestCode, int[] grantResults) {
        // A new PermissionRequest built from the code equals the stored one because equality
        // compares requestId only; an unknown code, such as one already handled, is ignored.
        int index = pending.indexOf(new PermissionRequest(requestCode));
        if (index < 0) {
            return;
        }
        PermissionRequest request = pending.remove(index);
        // An empty result array counts as denied, and a single denial, e.g. in {granted, denied},
        // makes the whole request fail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // With a null listener the request is only removed from pending.
        if (request.getListener() != null) {
            if (granted) {
                request.getListener().onSuccess();
            } else {
                request.getListener().onFailure();
            }
        }
    }

    /**
     * Public with a no-argument constructor, as the platform needs to recreate a fragment.
     */
    public static class ResultFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            onResult(requestCode, grantResults);
        }
    }
}
