// Stand-in for the core SDK (com.dorrono.ecsdk): a named address of an organization (link or map).
package com.dorrono.ecsdk.api.model.organization;

public class ECOrganizationLinkData {
    public String name;
    public String url;
}
