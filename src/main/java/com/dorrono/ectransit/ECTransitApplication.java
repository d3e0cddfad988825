/*
 * Starts the shared application with the transit More screen set as its More class.
 */
package com.dorrono.ectransit;

import com.dorrono.ectransit.activity.ECTransitMoreActivity;
import com.dorrono.elertssharedsdk.ECApplication;

/**
 * The transit app: the shared application with the transit More screen.
 */
public class ECTransitApplication extends ECApplication {

    @Override
    public void onCreate() {
        // Assigned before super.onCreate runs, so the field already names the transit screen
        // during the shared setup.
        MoreActivityClass = ECTransitMoreActivity.class;
        super.onCreate();
    }
}
