/*
 * Sets up the application: it creates the UI SDK instance, plants the release logging tree and
 * passes on the GPS setting. It also registers two local-broadcast receivers that keep the static
 * inSafetyAlert and inTestMode flags in step with "api-state" and "api-test-mode" broadcasts. The
 * base context and configuration changes are routed through ECUISDK so its locale handling
 * applies. Because the flags are static, they are shared by the whole process.
 */
package com.dorrono.elertssharedsdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.elertssharedsdk.activity.ECMoreActivity;
import com.dorrono.elertssharedsdk.utility.ECReleaseTree;

import timber.log.Timber;

public class ECApplication extends Application {

    /**
     * Kept as a field because onConfigurationChanged passes changes to this same instance.
     */
    ECUISDK ecuisdk;

    /**
     * Public and non-final, so the more-screen activity class can be swapped; it defaults to
     * ECMoreActivity.
     */
    public static Class MoreActivityClass = ECMoreActivity.class;

    /**
     * Both flags start false and are written only by the receivers registered in onCreate.
     */
    public static boolean inSafetyAlert = false;
    public static boolean inTestMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ecuisdk = new ECUISDK(this);

        Timber.plant(new ECReleaseTree());


        ECSDKConfig.setMaxGPSData(getResources().getBoolean(R.bool.max_gps_data));


        // Register the api state receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Get extra data included in the Intent
                        if (intent.hasExtra("states") && intent.getIntExtra("states", 0) > 0) {
                            ECApplication.inSafetyAlert = true;
                        } else {
                            ECApplication.inSafetyAlert = false;
                        }
                    }
                }, new IntentFilter("api-state")
        );

        // Register the test mode receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get extra data included in the Intent
                if (intent.hasExtra("test_mode") && intent.getBooleanExtra("test_mode", false)) {
                    ECApplication.inTestMode = true;
                } else {
                    ECApplication.inTestMode = false;
                }
            }
        }, new IntentFilter("api-test-mode"));
    }

    /**
     * Wraps the base context through the SDK so its locale settings apply.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ECUISDK.getBaseContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling super first keeps the framework's handling ahead of the SDK's locale update.
        super.onConfigurationChanged(newConfig);
        // Pass configuration changes on to the SDK for locale handling
        ecuisdk.onConfigurationChanged(this);
    }
}
