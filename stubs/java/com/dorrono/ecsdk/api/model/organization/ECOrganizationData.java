// Stand-in for the core SDK (com.dorrono.ecsdk): an organization as the server describes it.
package com.dorrono.ecsdk.api.model.organization;

import java.util.ArrayList;
import java.util.List;

public class ECOrganizationData {
    public int id;
    public String name;
    public String shortCode;
    public boolean enablePanic;
    public boolean checkIn;
    public String phoneTitle;
    /** The only language the organization allows, or null. */
    public String language;
    public List<ECRegistrationFieldData> registrationFields;
    private List<ECOrganizationLinkData> maps;
    private List<ECOrganizationLinkData> links;
    private List<String> shortCodes;

    public ECOrganizationData(int id) {
        this.id = id;
    }

    public List<ECOrganizationLinkData> getMaps() {
        return maps != null ? maps : (maps = new ArrayList<>());
    }

    public List<ECOrganizationLinkData> getLinks() {
        return links != null ? links : (links = new ArrayList<>());
    }

    public List<String> getShortCodes() {
        return shortCodes != null ? shortCodes : (shortCodes = new ArrayList<>());
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ECOrganizationData && ((ECOrganizationData) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
