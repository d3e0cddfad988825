/*
 * Runs first-launch onboarding in one layout whose text, fields and button are swapped for each
 * step. The steps run in this order: EULA, welcome, profile, then permissions. The activity
 * finishes once onboarding_complete is set. Because onResume calls showCorrectActivity, coming
 * back from another screen resumes at the first unfinished step. The device is registered with the
 * server when the welcome step shows and again after the profile is saved, and the returned token
 * is kept in the preferences.
 */
package com.dorrono.elertssharedsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.ui.model.ECUIClientData;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.elertssharedsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared onboarding: one step screen at a time, each step marking its flag in the preferences once it is
 * done; the first unset flag picks the next step.
 */
public class ECOnboardingActivity extends Activity {

    /**
     * Request code passed with the location permission request.
     */
    private static final int LOCATION_CODE = 1235;
    /**
     * Fields of the step now shown, in the order of the values given to showStep; field(index)
     * reads from this list.
     */
    private final List<EditText> fields = new ArrayList<>();

    /**
     * Stays true until the permissions step sets onboarding_complete, the last flag in the chain.
     */
    public static boolean shouldShowOnboarding(Context context) {
        return !ECPreferenceManager.getBoolean(context, "onboarding_complete", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on every resume, not only in onCreate, means a step that started another
        // screen is followed by the right step on return.
        showCorrectActivity();
    }

    /**
     * Flags are checked in a fixed order, so if an earlier flag is missing, its step shows even
     * when a later flag is already set.
     */
    public void showCorrectActivity() {
        if (!ECPreferenceManager.getBoolean(this, "eula_accepted", false)) {
            showEula();
        } else if (!ECPreferenceManager.getBoolean(this, "welcome_complete", false)) {
            // Runs each time the welcome step is chosen, including a repeated onResume before its
            // button is pressed, so the device can be registered more than once.
            registerDevice();
            showWelcome();
        } else if (!ECPreferenceManager.getBoolean(this, "profile_complete", false)) {
            showProfile();
        } else if (!ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            showPermissions();
        } else {
            finish();
        }
    }

    /**
     * Shows a step's text and one field for each value, with hints from profile_fields; its button runs
     * done, sets the step's flag and moves on.
     */
    private void showStep(int text, int button, String flag, Runnable done, String... values) {
        ((TextView) findViewById(R.id.onboarding_text)).setText(text);
        LinearLayout container = findViewById(R.id.onboarding_fields);
        // The container and the list are both cleared, so the previous step's fields neither stay
        // on screen nor shift the indexes that field() reads.
        container.removeAllViews();
        fields.clear();
        // Hints are taken by position, so values may not outnumber the profile_fields entries; the
        // profile step's five values need at least five hints.
        String[] hints = getResources().getStringArray(R.array.profile_fields);
        for (int i = 0; i < values.length; i++) {
            EditText field = new EditText(this);
            field.setHint(hints[i]);
            field.setText(values[i]);
            container.addView(field);
            fields.add(field);
        }
        Button next = findViewById(R.id.onboarding_btn);
        next.setText(button);
        // done runs before the flag is stored, so the step's work is done or requested before
        // showCorrectActivity moves on; if done throws, the flag stays unset and the step shows
        // again.
        next.setOnClickListener(v -> {
            done.run();
            ECPreferenceManager.putBoolean(this, flag, true);
            showCorrectActivity();
        });
    }

    /**
     * Reads the index-th field of the current step, which throws if that step built fewer fields.
     */
    private String field(int index) {
        return fields.get(index).getText().toString();
    }

    public void showEula() {
        // The EULA step has no fields and no work, so pressing accept only sets eula_accepted.
        showStep(R.string.onboarding_eula, R.string.text_accept, "eula_accepted", () -> { });
    }

    public void showWelcome() {
        showStep(R.string.onboarding_welcome, R.string.text_continue, "welcome_complete", () -> { });
    }

    public void showProfile() {
        // Built once when the step shows, so its saved values prefill the five fields and the same
        // object receives the edits.
        ECUIUserData userData = new ECUIUserData(this);
        showStep(R.string.onboarding_profile, R.string.text_continue, "profile_complete", () -> {
            // Indexes 0 to 4 follow the order of the values passed below: first name, last name,
            // email, phone, group code.
            userData.firstName = field(0);
            userData.lastName = field(1);
            userData.email = field(2);
            userData.phone = field(3);
            userData.groupCode = field(4);
            // Saved before registerDevice, which builds a new ECUIUserData from the context, so
            // the server gets the edited profile.
            userData.saveData(this);
            registerDevice();
        }, userData.firstName, userData.lastName, userData.email, userData.phone, userData.groupCode);
    }

    public void showPermissions() {
        // The request is only started here and its answer is not awaited, so onboarding_complete
        // is set and the activity finishes whatever the user chooses.
        showStep(R.string.onboarding_permissions, R.string.text_continue, "onboarding_complete",
                () -> requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE));
    }

    public void registerDevice() {
        // The server's reply is handed to saveClientData, which keeps only its token.
        ECSDK.clientUpdate(this, result -> saveClientData((ECClientData) result), new ECUIUserData(this), new ECUIClientData(this));
    }

    public void saveClientData(ECClientData data) {
        ECPreferenceManager.putString(this, "token", data.token);
    }
}
