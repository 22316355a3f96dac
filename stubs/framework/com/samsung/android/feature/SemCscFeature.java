/*
 * Stand-in for Samsung's CSC feature configuration (com.samsung.android.feature.SemCscFeature),
 * which no registry serves. A feature's value is the Android system property of the same
 * name: unset reads as false, or as the default given, so a run sets features as it sets
 * device properties.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return SystemProperties.getBoolean(key, false);
    }

    public String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
