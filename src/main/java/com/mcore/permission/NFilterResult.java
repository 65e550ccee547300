package com.mcore.permission;

import java.util.List;

/** Outcome of a PermissionRequest. */
public interface NFilterResult {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
