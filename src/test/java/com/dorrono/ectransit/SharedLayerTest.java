/*
 * Tests the shared layer as the transit app uses it: the More list and its adapter rows, the
 * onboarding steps, copying a profile from older preferences, and the release log tree. Screens
 * are built with Robolectric and driven by clicks. Results are read from views, from the next
 * started activity, and from preferences under server_ keys.
 */
package com.dorrono.ectransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ectransit.activity.ECTransitMoreActivity;
import com.dorrono.ectransit.activity.ECTransitOnboardingActivity;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.elertssharedsdk.adapters.ECMoreItemRecyclerViewAdapter;
import com.dorrono.elertssharedsdk.adapters.ECMoreItemRecyclerViewAdapter.ViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public class SharedLayerTest extends AppTestCase {

    private static RecyclerView list(ECTransitMoreActivity more) {
        // The fragment is added by a commit that runs later on the main looper; idling first makes
        // sure the RecyclerView is in the content view.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ViewHolder row(RecyclerView list, int position) {
        // Creates and binds a holder directly, so a row can be read whether or not the
        // RecyclerView has laid it out; view type 0 is used for every row.
        ViewHolder holder = (ViewHolder) list.getAdapter().createViewHolder(list, 0);
        ((ECMoreItemRecyclerViewAdapter) list.getAdapter()).bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void transitMoreListPutsTheOrgsItemsFirst() {
        // Gson reads the single-quoted JSON leniently into an organization with one map and two
        // links named Alerts and Fares.
        ECOrganizationHelper.setActiveOrg(app(), new Gson().fromJson(
                "{'id':1,'maps':[{}],'links':[{'name':'Alerts'},{'name':'Fares'}]}", ECOrganizationData.class));
        ECTransitMoreActivity more = Robolectric.setupActivity(ECTransitMoreActivity.class);
        // With this organization active, the transit list puts Maps, then each link, then Topics
        // ahead of the shared items, with Settings placed after FAQ.
        List<String> all = Arrays.asList("Maps", "Alerts", "Fares", "Topics", "FAQ", "Settings", "Powered By", "Share",
                "Permissions", "Terms of Use", "Privacy Policy");
        assertEquals(all, more.buildMoreListItems().stream().map(item -> item.name).collect(Collectors.toList()));
        // With no app organizations, the first three items are dropped, leaving the eight from
        // Topics to Privacy Policy, even though the active organization is unchanged.
        ECOrganizationHelper.setAppOrgs(app(), new ArrayList<>());
        assertEquals(all.subList(3, 11), more.buildMoreListItems().stream().map(item -> item.name).collect(Collectors.toList()));
    }

    @Test
    public void listHasItsHeadersAndVersionAndTappedItemsRun() {
        // Dev mode adds the Disable Dev Mode row at the end.
        ECSDKConfig.setIsDebug(true);
        ECTransitMoreActivity more = Robolectric.setupActivity(ECTransitMoreActivity.class);
        RecyclerView list = list(more);
        int count = list.getAdapter().getItemCount();
        // The first row carries the About header and hides its footer.
        assertEquals("About", row(list, 0).mHeaderTV.getText().toString());
        assertEquals(View.GONE, row(list, 0).mFooterContainer.getVisibility());
        // The last row is the dev row, headed Dev Options, and its footer shows the version.
        ViewHolder last = row(list, count - 1);
        assertEquals("Disable Dev Mode", last.mContentView.getText().toString());
        assertEquals("Dev Options", last.mHeaderTV.getText().toString());
        assertEquals("Version:3.0.1.36", last.mFooterTV.getText().toString());

        // With no organization, the third child opens settings and the second opens the FAQ url in
        // the browser.
        list.getChildAt(2).performClick();
        assertEquals(ECSettingsActivity.class.getName(), nextStarted());
        list.getChildAt(1).performClick();
        assertEquals("https://example.org/faq", next().getDataString());
        // Tapping the dev row turns dev mode off, and the rebuilt list is one row shorter; list()
        // is called again because showList replaced the fragment.
        last.mView.performClick();
        assertFalse(ECSDKConfig.getIsDebug());
        assertEquals(count - 1, list(more).getAdapter().getItemCount());
    }

    @Test
    public void transitOnboardingWalksEveryStepAndJoinsTheDefaultOrg() {
        ActivityController<ECTransitOnboardingActivity> controller =
                Robolectric.buildActivity(ECTransitOnboardingActivity.class).setup();
        ECTransitOnboardingActivity onboarding = controller.get();
        TextView text = onboarding.findViewById(R.id.onboarding_text);
        Button next = onboarding.findViewById(R.id.onboarding_btn);
        // The first step is the EULA, and accepting it moves to the welcome step.
        assertEquals(onboarding.getString(R.string.onboarding_eula), text.getText().toString());
        next.performClick();
        assertEquals(onboarding.getString(R.string.onboarding_welcome), text.getText().toString());
        // Showing the welcome step has already registered the device with its token, and the
        // active organization has no registration fields yet.
        assertTrue(pref("server_device").contains(pref("token")));
        assertNull(ECOrganizationHelper.getActiveOrg(app()).registrationFields);

        // This press finishes the welcome step and shows the profile step.
        next.performClick();
        // Fields 0 and 4 are the first name and the group code.
        LinearLayout fields = onboarding.findViewById(R.id.onboarding_fields);
        ((EditText) fields.getChildAt(0)).setText("Ann");
        ((EditText) fields.getChildAt(4)).setText("G7");
        // Finishing the profile opens topic selection and saves the user data. It also makes
        // organization 1 active, with the group code as its first registration field value, and
        // sends that value in the joined organizations.
        next.performClick();
        assertEquals(ECTopicSelectActivity.class.getName(), nextStarted());
        assertEquals("Ann", new ECUIUserData(app()).firstName);
        assertEquals(1, ECOrganizationHelper.getActiveOrg(app()).id);
        assertEquals("G7", ECOrganizationHelper.getActiveOrg(app()).registrationFields.get(0).value);
        assertTrue(pref("server_joined_orgs").contains("\"value\":\"G7\""));

        // Topic selection is marked done directly; pausing and resuming makes the activity pick
        // the next step.
        ECPreferenceManager.putBoolean(onboarding, "topics_complete", true);
        controller.pause().resume();
        assertEquals(onboarding.getString(R.string.onboarding_permissions), text.getText().toString());
        // Pressing continue asks for fine location and finishes onboarding without waiting for the
        // answer.
        next.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(onboarding).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void legacyProfileIsCopiedOnlyIntoEmptyUserData() {
        // The older profile lives in a preferences file named by the PRODUCT string.
        SharedPreferences legacy = app().getSharedPreferences(app().getString(R.string.PRODUCT), 0);
        legacy.edit().putString("firstname", "Ann").putString("phone", "555").apply();
        // Opening onboarding copies the older profile into empty user data.
        Robolectric.setupActivity(ECTransitOnboardingActivity.class);
        assertEquals("555", new ECUIUserData(app()).phone);
        // A later change to the older file is not copied once user data exists.
        legacy.edit().putString("firstname", "Bob").apply();
        Robolectric.setupActivity(ECTransitOnboardingActivity.class);
        assertEquals("Ann", new ECUIUserData(app()).firstName);
    }

    @Test
    public void releaseTreeDropsDebugAndKeepsErrors() {
        // Only the application's tree is planted, so the debug line is dropped and the error is
        // written once, its message holding the exception's class name and text.
        Timber.tag("T").d("quiet");
        Timber.tag("T").e(new IllegalStateException("cause"), "loud");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("IllegalStateException: cause"));
    }
}
