/*
 * Base class for the app's Robolectric tests. It resets shared static state around each test. It
 * also supplies helpers for the application, preferences, organizations, starting the main screen,
 * and reading what was started or shown. Tests seed state by writing preferences and the active
 * organization before they build an activity.
 */
package com.dorrono.ectransit;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.dorrono.ectransit.activity.ECTransitMainActivity;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import timber.log.Timber;

/** Each test starts with a new bus, the SDK out of dev mode and only the application's Timber tree. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetStatics() throws Exception {
        // EventBus keeps its default bus in a static field; clearing it by reflection makes
        // getDefault build a new bus, so activities from an earlier test receive no events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ECSDKConfig.setIsDebug(false);
    }

    @After
    public void uprootTrees() {
        // Trees planted during a test would otherwise stay, and each later log would be written by
        // more than one tree.
        Timber.uprootAll();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        // Missing keys read as an empty string.
        return ECPreferenceManager.getString(app(), key, "");
    }

    static ECOrganizationData org(int id) {
        ECOrganizationData org = new ECOrganizationData(id);
        org.name = "Org" + id;
        return org;
    }

    /** A device past onboarding; the stand-in server lists these organizations and the first is active. */
    static void registered(ECOrganizationData... orgs) {
        ECPreferenceManager.putBoolean(app(), "onboarding_complete", true);
        ECPreferenceManager.putString(app(), "token", "t1");
        // The organizations are stored as a Gson JSON array under server_orgs.
        ECPreferenceManager.putString(app(), "server_orgs", new Gson().toJson(orgs));
        // With no organizations given, no active organization is set.
        if (orgs.length > 0) {
            ECOrganizationHelper.setActiveOrg(app(), orgs[0]);
        }
    }

    static ActivityController<ECTransitMainActivity> main(Intent intent) {
        return Robolectric.buildActivity(ECTransitMainActivity.class, intent).setup();
    }

    static Intent next() {
        // Robolectric removes each started intent from its queue as it is read, so consecutive
        // calls return later starts.
        return shadowOf(app()).getNextStartedActivity();
    }

    static String nextStarted() {
        Intent intent = next();
        // Returns null when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static AlertDialog dialog() {
        // Returns the latest dialog shown anywhere in the test, so it may belong to an earlier
        // step.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
