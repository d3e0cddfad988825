// Stand-in for the core SDK (com.dorrono.ecsdk): its server calls, done on the device. The "server" keeps its
// record of this device in the app's preferences as "server_device" and its joined list as "server_joined_orgs".
package com.dorrono.ecsdk;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.model.ECUIClientData;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

public class ECSDK {

    public static void joinOrganizations(Context context, ECAPIListener listener, ECUIClientData clientData,
                                         List<ECOrganizationData> orgs) {
        ECPreferenceManager.putString(context, "server_joined_orgs", new Gson().toJson(orgs));
        ECOrganizationHelper.setAppOrgs(context, orgs);
        if (listener != null) {
            listener.onAPICompleted(orgs);
        }
    }

    /** Registers or updates this device; a client without a token gets a new one. */
    public static void clientUpdate(Context context, ECAPIListener listener, ECUIUserData userData,
                                    ECUIClientData clientData) {
        ECClientData result = new ECClientData();
        result.token = clientData.token != null ? clientData.token : UUID.randomUUID().toString();
        JsonObject record = new Gson().toJsonTree(userData).getAsJsonObject();
        record.addProperty("token", result.token);
        record.addProperty("registrationId", ECPreferenceManager.getString(context, "registrationId", null));
        ECPreferenceManager.putString(context, "server_device", record.toString());
        if (listener != null) {
            listener.onAPICompleted(result);
        }
    }
}
