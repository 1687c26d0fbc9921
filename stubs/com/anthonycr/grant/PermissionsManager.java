package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the grant library's PermissionsManager, over Android's own permission API: permissions already held
 * give onGranted at once; the others are asked for, and the activity's onRequestPermissionsResult must pass the
 * answer to notifyPermissionsChange, which calls onGranted when all are granted, else onDenied with the first denied.
 */
public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Map.Entry<PermissionsResultAction, Set<String>>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<PermissionsResultAction, Set<String>> entry = it.next();
                PermissionsResultAction action = entry.getKey();
                String denied = null;
                for (int i = 0; i < permissions.length; i++) {
                    if (entry.getValue().remove(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
                        denied = permissions[i];
                    }
                }
                if (denied != null) {
                    String permission = denied;
                    calls.add(() -> action.onDenied(permission));
                    it.remove();
                } else if (entry.getValue().isEmpty()) {
                    calls.add(action::onGranted);
                    it.remove();
                }
            }
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
