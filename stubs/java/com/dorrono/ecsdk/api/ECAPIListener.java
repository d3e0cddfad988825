// Stand-in for the core SDK (com.dorrono.ecsdk): the callback of a server call.
package com.dorrono.ecsdk.api;

import com.dorrono.ecsdk.api.model.ECError;

public interface ECAPIListener {
    void onAPICompleted(Object result);

    default void onAPIProgress(long done, long total) {
    }

    default void onAPIError(ECError error) {
    }
}
