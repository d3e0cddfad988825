// Stand-in for the core SDK (com.dorrono.ecsdk): a server call's error.
package com.dorrono.ecsdk.api.model;

public class ECError {
}
