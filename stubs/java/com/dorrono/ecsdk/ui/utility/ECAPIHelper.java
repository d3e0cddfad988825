// Stand-in for the core SDK (com.dorrono.ecsdk): the organization list call. The "server" list is the JSON
// array of organizations under "server_orgs" in the app's preferences.
package com.dorrono.ecsdk.ui.utility;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

import java.util.ArrayList;
import java.util.List;

public class ECAPIHelper {

    private static final ECAPIHelper instance = new ECAPIHelper();

    public static ECAPIHelper getInstance() {
        return instance;
    }

    public void apiOrganizationList(Context context, boolean refresh, ECAPIListener listener) {
        List<ECOrganizationData> server = ECOrganizationHelper.readList(context, "server_orgs");
        ECOrganizationHelper.setAvailableAppOrgs(context, server);
        List<ECOrganizationData> joined = new ArrayList<>();
        for (ECOrganizationData org : ECOrganizationHelper.getAppOrgs(context)) {
            int index = server.indexOf(org);
            if (index >= 0) {
                ECOrganizationData fresh = server.get(index);
                fresh.registrationFields = org.registrationFields;
                joined.add(fresh);
            }
        }
        ECOrganizationHelper.setAppOrgs(context, joined);
        listener.onAPICompleted(server);
    }
}
