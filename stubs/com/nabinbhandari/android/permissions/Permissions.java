// A small stand-in for the Permissions library (nabinbhandari), written for this project:
// checks runtime permissions, shows a rationale dialog and asks the system through a headless
// fragment, so no extra activity is needed in the manifest.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class Permissions {

    public static void check(final Context context, String[] permissions, String rationale,
                             Options options, final PermissionHandler handler) {
        final ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        String title = options != null && options.rationaleDialogTitle != null
                ? options.rationaleDialogTitle : "Permissions Required";
        final boolean[] asked = {false};
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        asked[0] = true;
                        RequestFragment fragment = new RequestFragment();
                        Bundle args = new Bundle();
                        args.putStringArray(RequestFragment.ARG_PERMISSIONS,
                                denied.toArray(new String[0]));
                        fragment.setArguments(args);
                        fragment.handler = handler;
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .add(fragment, RequestFragment.TAG)
                                .commitAllowingStateLoss();
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!asked[0]) {
                            handler.onDenied(context, denied);
                        }
                    }
                })
                .show();
    }

    public static class Options {

        String rationaleDialogTitle;
        /**
         * This title is stored but never read here, whereas the library uses it for a dialog that
         * sends the user to the app settings after a permanent denial.
         */
        String settingsDialogTitle;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }

    /**
     * Headless fragment that asks the system and passes the answer to the handler, then leaves.
     * Public only because the fragment manager needs to be able to recreate it.
     */
    public static class RequestFragment extends Fragment {

        static final String TAG = "permissions_request";
        static final String ARG_PERMISSIONS = "permissions";
        private static final int REQUEST_CODE = 6739;

        PermissionHandler handler;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(requireArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : requireArguments().getStringArray(ARG_PERMISSIONS)) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            FragmentActivity activity = requireActivity();
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
            if (handler == null) {
                return;
            }
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(activity, denied);
            }
        }
    }
}
