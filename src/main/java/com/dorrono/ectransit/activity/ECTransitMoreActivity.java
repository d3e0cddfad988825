/*
 * Builds the ordered list of entries for the "more" screen by overriding the parent activity's
 * list hook. Organization entries come first, and only when an active organization exists: a maps
 * entry, then one entry per custom link. Resource flags decide whether topics and settings appear,
 * a fixed block of entries always follows, and debug builds add developer options at the end.
 */
package com.dorrono.ectransit.activity;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationLinkData;
import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ectransit.R;
import com.dorrono.elertssharedsdk.activity.ECMoreActivity;

import java.util.ArrayList;
import java.util.List;

public class ECTransitMoreActivity extends ECMoreActivity {


    @Override
    public List<ECUIMoreItem> buildMoreListItems() {

        List<ECUIMoreItem> moreItems = new ArrayList<>();

        // The null check guards the later getActiveOrg calls, which fetch the organization again
        // each time.
        if(ECOrganizationHelper.getActiveOrg(this) != null) {
            if(!ECOrganizationHelper.getActiveOrg(this).getMaps().isEmpty()) {
                moreItems.add(buildMaps());
            }

            if(!ECOrganizationHelper.getActiveOrg(this).getLinks().isEmpty()) {
                // Each link becomes its own entry, in the order getLinks returns them.
                for(ECOrganizationLinkData linkData : ECOrganizationHelper.getActiveOrg(this).getLinks()) {
                    moreItems.add(buildCustomLink(linkData));
                }
            }
        }

        if (getResources().getBoolean(R.bool.HAS_TOPICS)) {
            moreItems.add(buildTopics());
        }

        moreItems.add(buildFaq());

        if (getResources().getBoolean(R.bool.SHOW_MORE_SETTINGS)) {
            moreItems.add(buildSettings());
        }

        // These five entries are added on every call, in this order, after any optional ones
        // above.
        moreItems.add(buildPoweredBy());
        moreItems.add(buildShare());
        moreItems.add(buildPermissions());
        moreItems.add(buildTerms());
        moreItems.add(buildPrivacy());

        if (ECSDKConfig.getIsDebug()) {
            moreItems.addAll(buildDevOptions());
        }
        return moreItems;
    }
}
