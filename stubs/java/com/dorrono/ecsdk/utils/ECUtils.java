// Stand-in for the core SDK (com.dorrono.ecsdk): this install's device id, made once and kept.
package com.dorrono.ecsdk.utils;

import android.content.Context;

import java.util.UUID;

public class ECUtils {

    public static String getDeviceId(Context context) {
        String id = ECPreferenceManager.getString(context, "device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ECPreferenceManager.putString(context, "device_id", id);
        }
        return id;
    }
}
