// Stand-in for the core SDK (com.dorrono.ecsdk): whether an organization restricts the app's language.
package com.dorrono.ecsdk.utils;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;

public class ECLocaleManager {

    public static boolean shouldRestrictLanguageIfNeeded(ECOrganizationData org) {
        return org != null && org.language != null;
    }
}
