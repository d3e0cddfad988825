/*
 * Tests the app through its real entry points: the launcher intent, local broadcasts to the
 * application, the main screen's lifecycle, deep-link intents, the tab bar fragment and the push
 * messaging service. Each test seeds preferences and organizations with the AppTestCase helpers
 * and starts a screen. It then checks the next started activity or service, the latest dialog, or
 * what was written to preferences under server_ keys.
 */
package com.dorrono.ectransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.activity.ECCheckInActivity;
import com.dorrono.ecsdk.ui.activity.ECMessageListActivity;
import com.dorrono.ecsdk.ui.activity.ECReportActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.ui.services.ECMessageListService;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.activity.ECTransitMainActivity;
import com.dorrono.ectransit.activity.ECTransitMoreActivity;
import com.dorrono.ectransit.activity.ECTransitOnboardingActivity;
import com.dorrono.elertssharedsdk.ECApplication;
import com.dorrono.elertssharedsdk.activity.ECSharedReportActivity;
import com.dorrono.elertssharedsdk.fcm.ECFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.Collections;

/** The app's jobs as the manifest joins them: start, application, main screen, deep links, tab bar, push. */
public class JobsTest extends AppTestCase {

    /**
     * One hour in milliseconds, 3,600,000; the start test uses 71 and 72 of them on either side of
     * the prompt limit.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * Report screens are expected to open as the shared subclass, not as the SDK's
     * ECReportActivity.
     */
    private static final String REPORT = ECSharedReportActivity.class.getName();

    private static ECTransitMainActivity open(String uri) {
        // Starts the main screen as if it had been opened from a link with this uri.
        return main(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = dialog();
        dialog.getButton(button).performClick();
        // The click may post work; idling the main looper runs it before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String tap(View view, int id) {
        // performClick calls the listener even on hidden views, so this also works for buttons
        // whose container is hidden.
        view.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void launcherOpensTheOnboardingThenRegistersTheDevice() {
        // Uses the intent the package manager gives for launching this package.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertTrue(app() instanceof ECTransitApplication);
        main(launch);
        // Without onboarding_complete, the main screen starts the transit onboarding.
        assertEquals(ECTransitOnboardingActivity.class.getName(), nextStarted());
        ECPreferenceManager.putBoolean(app(), "onboarding_complete", true);
        main(launch);
        // Once onboarding is done, no screen is started, and the device record written under
        // server_device carries the client token from the preferences.
        assertNull(next());
        assertTrue(pref("server_device").contains("\"token\":\"" + pref("token") + "\""));
    }

    @Test
    public void applicationFollowsApiStateAndTestModeBroadcasts() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app());
        // sendBroadcastSync delivers at once, so the flag can be checked on the next line; a
        // states value of 2 sets the safety alert and 0 clears it.
        broadcasts.sendBroadcastSync(new Intent("api-state").putExtra("states", 2));
        assertTrue(ECApplication.inSafetyAlert);
        broadcasts.sendBroadcastSync(new Intent("api-state").putExtra("states", 0));
        assertFalse(ECApplication.inSafetyAlert);
        broadcasts.sendBroadcastSync(new Intent("api-test-mode").putExtra("test_mode", true));
        assertTrue(ECApplication.inTestMode);
        // A test-mode broadcast without the extra turns test mode off.
        broadcasts.sendBroadcastSync(new Intent("api-test-mode"));
        assertFalse(ECApplication.inTestMode);
    }

    @Test
    public void onlyDevModeAsksForStorage() {
        // Calling registered() with no organizations gets past onboarding with no active
        // organization.
        registered();
        assertNull(shadowOf(main(null).get()).getLastRequestedPermission());
        ECSDKConfig.setIsDebug(true);
        // Only after dev mode is turned on does a new main screen ask for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main(null).get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startRefreshesOrgsAndAsksForTheOrgAfter72Hours() {
        // The active organization becomes an outdated copy of organization 1; starting the main
        // screen replaces it with the server's copy, named Org1.
        ECOrganizationData stale = org(1);
        stale.name = "Old";
        registered(org(1), org(2));
        ECOrganizationHelper.setActiveOrg(app(), stale);
        // 71 hours since the last open is under the limit, so no change-organization dialog
        // appears.
        ECPreferenceManager.putLong(app(), "last_opened_date", System.currentTimeMillis() - 71 * HOUR);
        ActivityController<ECTransitMainActivity> controller = main(null);
        assertEquals("Org1", ECOrganizationHelper.getActiveOrg(app()).name);
        RoboMenu menu = new RoboMenu(app());
        controller.get().onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNull(dialog());

        // Stopping the screen records the current time as last_opened_date.
        controller.pause().stop();
        assertTrue(System.currentTimeMillis() - ECPreferenceManager.getLong(app(), "last_opened_date", 0) < HOUR);
        // At 72 hours since the last open, the next start shows the change-organization dialog.
        ECPreferenceManager.putLong(app(), "last_opened_date", System.currentTimeMillis() - 72 * HOUR);
        main(null);
        assertEquals(app().getString(R.string.text_change_org), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void reportButtonAndLastReportOpenTheReportOnlyWithAnOrg() {
        registered();
        ECTransitMainActivity main = main(null).get();
        // The report button is taken as the second child of the root view of the fragment in
        // R.id.fragment.
        View report = ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView()).getChildAt(1);
        // Without an active organization, the button starts nothing.
        report.performClick();
        assertNull(next());
        ECOrganizationHelper.setActiveOrg(main, org(1));
        report.performClick();
        assertEquals(REPORT, nextStarted());

        // A stored lastActivity naming the SDK report screen makes the next start reopen the
        // report, as ECSharedReportActivity.
        ECPreferenceManager.putString(app(), "lastActivity", ECReportActivity.class.getName());
        main(null);
        assertEquals(REPORT, nextStarted());
    }

    @Test
    public void deepLinkToAJoinedOrgOpensItsReport() {
        ECOrganizationData abc = org(2);
        // Organization 2 answers to the short code ABC and is among the joined app organizations.
        abc.getShortCodes().add("ABC");
        registered(org(1), abc);
        ECOrganizationHelper.setAppOrgs(app(), Arrays.asList(org(1), abc));
        // The last path segment, ABC, selects organization 2. The report opens with the query
        // parameter x copied as the string extra "1". Organization 2 becomes active, and the link
        // data is cleared from the main screen's intent.
        ECTransitMainActivity main = open("https://example.org/r/ABC?x=1");
        Intent report = next();
        assertEquals(REPORT, report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("x"));
        assertEquals(2, ECOrganizationHelper.getActiveOrg(app()).id);
        assertNull(main.getIntent().getData());

        // An unknown code starts nothing and leaves the link data in place.
        main = open("https://example.org/r/NONE");
        assertNull(next());
        assertNotNull(main.getIntent().getData());
    }

    @Test
    public void deepLinkToAnOrgNotJoinedAsksToJoinIt() {
        ECOrganizationData def = org(3);
        // Organization 3 is on the server list with short code DEF, but it is not among the joined
        // app organizations.
        def.shortCode = "DEF";
        registered(org(1), def);
        // The sc query parameter names organization 3, which raises a dialog asking to join it;
        // the negative button starts nothing.
        open("https://example.org/r/NONE?sc=DEF");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(next());

        open("https://example.org/r/NONE?sc=DEF");
        // Accepting joins it: the report opens, organization 3 becomes active, and the joined list
        // sent to the server includes id 3.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(REPORT, nextStarted());
        assertEquals(3, ECOrganizationHelper.getActiveOrg(app()).id);
        assertTrue(pref("server_joined_orgs").contains("\"id\":3"));
    }

    @Test
    public void updateUITitlesTheCallButtonAndPromptsForAPanicPhone() {
        ECOrganizationData org = org(1);
        // Panic is on and the user has a phone, so the call button reads just Call and no prompt
        // is shown.
        org.enablePanic = true;
        registered(org);
        ECUIUserData user = new ECUIUserData(app());
        user.phone = "555";
        user.saveData(app());
        ECTransitMainActivity main = main(null).get();
        assertEquals("Call", main.callBtnTitle.getText().toString());
        assertNull(dialog());

        org.phoneTitle = "Desk";
        // Changing the active organization alone retitles the button as Call followed by its
        // phoneTitle.
        ECOrganizationHelper.setActiveOrg(main, org);
        assertEquals("Call Desk", main.callBtnTitle.getText().toString());
        // With the phone removed, updateUI prompts for one, and this first prompt hides its
        // neutral button.
        user.phone = null;
        user.saveData(app());
        main.updateUI();
        AlertDialog first = dialog();
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // A second updateUI while the prompt is up shows no new dialog.
        main.updateUI();
        assertSame(first, dialog());
        // The positive button opens settings.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ECSettingsActivity.class.getName(), nextStarted());

        // The next updateUI prompts again, and this prompt is declined.
        main.updateUI();
        click(DialogInterface.BUTTON_NEGATIVE);
        main.updateUI();
        // The prompt that follows the decline is answered with the neutral button, after which
        // updateUI shows no further dialog.
        AlertDialog third = click(DialogInterface.BUTTON_NEUTRAL);
        main.updateUI();
        assertSame(third, dialog());
    }

    @Test
    public void removedOrgWithALanguageRestrictionRestartsTheScreen() {
        registered();
        ECOrganizationData french = org(1);
        french.language = "fr";
        ActivityController<ECTransitMainActivity> running = main(null);
        // With false as the third argument, the screen keeps running even though organization 1
        // has a language set.
        EventBus.getDefault().post(new ECOrganizationChangedEvent(french, org(2), false));
        assertFalse(running.get().isFinishing());
        // With true, the screen finishes and starts a new main screen.
        EventBus.getDefault().post(new ECOrganizationChangedEvent(french, org(2), true));
        assertTrue(running.get().isFinishing());
        assertEquals(ECTransitMainActivity.class.getName(), nextStarted());
        running.pause().stop().destroy();

        // A paused screen does not finish when the event arrives, but only on resume; here the
        // language is on the second organization instead of the first.
        ActivityController<ECTransitMainActivity> paused = main(null).pause();
        EventBus.getDefault().post(new ECOrganizationChangedEvent(org(2), french, true));
        assertFalse(paused.get().isFinishing());
        paused.resume();
        assertTrue(paused.get().isFinishing());
    }

    @Test
    public void tabBarShowsTheBadgeFollowsTheOrgAndOpensEachScreen() {
        ECOrganizationData org = org(1);
        org.enablePanic = true;
        registered(org);
        // Set so that panic being on with no phone raises no prompt while the tab bar is checked.
        ECPreferenceManager.putBoolean(app(), "dont_show_panic_prompt", true);
        // Three of the four stored messages are unread, so the badge shows 3 and the list button's
        // description counts 3 new messages.
        ECPreferenceManager.putString(app(), "messages", "[{\"read\":false},{\"read\":false},{\"read\":false},{\"read\":true}]");
        View bar = main(null).get().getSupportFragmentManager().findFragmentById(R.id.tab_bar).getView();
        TextView badge = bar.findViewById(R.id.tab_bar_list_badge);
        assertTrue(badge.isShown());
        assertEquals("3", badge.getText().toString());
        assertEquals("Messages. 3 new messages", bar.findViewById(R.id.tab_bar_list_btn).getContentDescription().toString());
        // The badge refreshes on an ECAPIEventListEvent, and an empty list hides it.
        ECPreferenceManager.putString(app(), "messages", "[]");
        EventBus.getDefault().post(new ECAPIEventListEvent());
        assertFalse(badge.isShown());

        // With panic on, its button shows while the check-in and settings buttons are hidden.
        assertTrue(bar.findViewById(R.id.tab_bar_panic_btn_container).isShown());
        assertFalse(bar.findViewById(R.id.tab_bar_check_in_btn_container).isShown());
        assertFalse(bar.findViewById(R.id.tab_bar_settings_btn_container).isShown());
        // Setting the organization again with check-in instead of panic swaps the two buttons
        // without restarting the screen.
        org.enablePanic = false;
        org.checkIn = true;
        ECOrganizationHelper.setActiveOrg(app(), org);
        assertFalse(bar.findViewById(R.id.tab_bar_panic_btn_container).isShown());
        assertTrue(bar.findViewById(R.id.tab_bar_check_in_btn_container).isShown());

        // Each tap starts its screen, including the hidden settings button.
        assertEquals(ECCheckInActivity.class.getName(), tap(bar, R.id.tab_bar_check_in_btn));
        assertEquals(ECMessageListActivity.class.getName(), tap(bar, R.id.tab_bar_list_btn));
        assertEquals(ECSettingsActivity.class.getName(), tap(bar, R.id.tab_bar_settings_btn));
        assertEquals(ECTransitMoreActivity.class.getName(), tap(bar, R.id.tab_bar_more_btn));
        // The web button opens the url carried in the started intent's data.
        bar.findViewById(R.id.tab_bar_web_btn).performClick();
        assertEquals("https://example.org/", next().getDataString());
        // The panic button shows the panic_prompt message in a dialog.
        bar.findViewById(R.id.tab_bar_panic_btn).performClick();
        assertEquals(app().getString(R.string.panic_prompt), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void pushTokenIsStoredAndSentOnlyWithAClientToken() {
        ECFirebaseMessagingService service = Robolectric.setupService(ECFirebaseMessagingService.class);
        // A new token is stored with the FCM_ prefix, but with no client token nothing is sent to
        // the server.
        service.onNewToken("abc");
        assertEquals("FCM_abc", pref("registrationId"));
        assertEquals("", pref("server_device"));
        ECPreferenceManager.putString(app(), "token", "t1");
        // With a client token, the same push token is also sent in the device record.
        service.onNewToken("abc");
        assertTrue(pref("server_device").contains("\"registrationId\":\"FCM_abc\""));

        // registerFCM gets the token asynchronously; idling the main looper lets its completion
        // run before the stored id is compared.
        ECFirebaseMessagingService.registerFCM(app());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FCM_" + FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), pref("registrationId"));
    }

    @Test
    public void dataMessageStartsTheMessageListService() {
        ECFirebaseMessagingService service = Robolectric.setupService(ECFirebaseMessagingService.class);
        // A message with no data starts no service.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap()));
        assertNull(shadowOf(app()).getNextStartedService());
        // Any data starts ECMessageListService with the action named by the LIST_MESSAGE_SERVICE
        // string.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("msg", "hi")));
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ECMessageListService.class.getName(), started.getComponent().getClassName());
        assertEquals(app().getString(R.string.LIST_MESSAGE_SERVICE), started.getAction());
    }
}
