// Stand-in for the core SDK (com.dorrono.ecsdk): posted on EventBus when the active organization changes.
package com.dorrono.ecsdk.events;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;

public class ECOrganizationChangedEvent {
    public final ECOrganizationData organization;
    public final ECOrganizationData previousOrganization;
    /** True when the previous organization left the joined list. */
    public final boolean removed;

    public ECOrganizationChangedEvent(ECOrganizationData organization, ECOrganizationData previousOrganization, boolean removed) {
        this.organization = organization;
        this.previousOrganization = previousOrganization;
        this.removed = removed;
    }
}
