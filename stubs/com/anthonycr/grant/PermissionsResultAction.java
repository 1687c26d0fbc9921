package com.anthonycr.grant;

/** Stand-in for the grant library's PermissionsResultAction: told once whether all asked permissions were granted. */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
