// A small stand-in for the Permissions library (nabinbhandari), written for this project:
// the callback that hears whether the asked permissions were granted.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
