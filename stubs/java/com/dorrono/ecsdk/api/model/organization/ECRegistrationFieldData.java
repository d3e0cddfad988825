// Stand-in for the core SDK (com.dorrono.ecsdk): a registration field sent with a joined organization.
package com.dorrono.ecsdk.api.model.organization;

public class ECRegistrationFieldData {
    public int id;
    public String name;
    public String value;
}
