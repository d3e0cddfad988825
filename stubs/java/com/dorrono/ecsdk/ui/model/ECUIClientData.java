// Stand-in for the core SDK (com.dorrono.ecsdk): this client's data as stored on the device.
package com.dorrono.ecsdk.ui.model;

import android.content.Context;

import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

public class ECUIClientData extends ECClientData {

    public ECUIClientData(Context context) {
        token = ECPreferenceManager.getString(context, "token", null);
    }
}
