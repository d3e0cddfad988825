// Stand-in for the core SDK (com.dorrono.ecsdk): the client record the server hands back.
package com.dorrono.ecsdk.api.model;

public class ECClientData {
    public String token;
}
