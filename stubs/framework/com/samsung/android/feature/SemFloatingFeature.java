/*
 * Stand-in for Samsung's floating feature configuration
 * (com.samsung.android.feature.SemFloatingFeature), which no registry serves. A feature's
 * value is the Android system property of the same name, or the default given when unset.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
