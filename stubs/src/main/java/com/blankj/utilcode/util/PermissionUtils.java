// Stand-in for AndroidUtilCode's PermissionUtils (the support-library era API the code calls):
// checks the manifest-declared permissions of the given groups with ContextCompat, asks for the
// missing ones from the activity in front through a headless fragment, offers the rationale first
// when the platform says one should be shown, and reports granted / denied / denied-forever to the
// callback.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils.request";
    private static final int REQUEST_CODE = 0x5A1;

    private final Set<String> permissions = new LinkedHashSet<>();
    private OnRationaleListener rationaleListener;
    private FullCallback fullCallback;

    // Only permissions the app's manifest asks for can be granted, so the others are left out.
    private PermissionUtils(String... permissions) {
        List<String> declared = declaredPermissions();
        for (String permission : permissions) {
            for (String p : PermissionConstants.getPermissions(permission)) {
                if (declared == null || declared.contains(p)) {
                    this.permissions.add(p);
                }
            }
        }
    }

    private static List<String> declaredPermissions() {
        try {
            String[] requested = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null ? Arrays.asList(requested) : Collections.<String>emptyList();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.fullCallback = callback;
        return this;
    }

    public void request() {
        final List<String> granted = new ArrayList<>();
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (fullCallback != null) {
                fullCallback.onGranted(granted);
            }
            return;
        }
        final Activity activity = Utils.getTopActivity();
        if (activity == null) {
            if (fullCallback != null) {
                fullCallback.onDenied(new ArrayList<String>(), missing);
            }
            return;
        }
        if (rationaleListener != null && shouldShowRationale(activity, missing)) {
            rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        ask(activity, granted, missing);
                    } else if (fullCallback != null) {
                        fullCallback.onDenied(new ArrayList<String>(), missing);
                    }
                }
            });
            return;
        }
        ask(activity, granted, missing);
    }

    private static boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void ask(Activity activity, List<String> granted, List<String> missing) {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.granted = new ArrayList<>(granted);
        fragment.missing = missing.toArray(new String[0]);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    void onRequestResult(Activity activity, List<String> alreadyGranted, String[] asked) {
        List<String> granted = new ArrayList<>(alreadyGranted);
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : asked) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (fullCallback == null) {
            return;
        }
        if (denied.isEmpty()) {
            fullCallback.onGranted(granted);
        } else {
            fullCallback.onDenied(deniedForever, denied);
        }
    }

    // Headless fragment that asks the platform for the permissions and receives the answer.
    public static class RequestFragment extends Fragment {
        PermissionUtils request;
        List<String> granted;
        String[] missing;
        private boolean asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (!asked) {
                asked = true;
                requestPermissions(missing, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            PermissionUtils done = request;
            request = null;
            Activity activity = getActivity();
            if (activity != null) {
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            done.onRequestResult(activity, granted, missing);
        }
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
}
