/*
 * Sends the app's organization list from ECOrganizationHelper.getAppOrgs to the server through
 * ECSDK.joinOrganizations, with client data built from the context.
 */
package com.dorrono.elertssharedsdk.activity;

import android.content.Context;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ui.model.ECUIClientData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

/**
 * Joins organizations.
 */
public class ECAddOrgActivity {

    /**
     * Sends the joined organizations, which setActiveOrg made the active one part of, to the server.
     */
    public static void updateJoinedOrgs(Context context, boolean showLoading, boolean finishOnDone) {
        // The client data is built fresh from the context on every call.
        ECSDK.joinOrganizations(context, null, new ECUIClientData(context), ECOrganizationHelper.getAppOrgs(context));
    }
}
