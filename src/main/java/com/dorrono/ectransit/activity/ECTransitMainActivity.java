/*
 * Keeps the shared main screen but opens the transit onboarding screen whenever it is asked to
 * show onboarding.
 */
package com.dorrono.ectransit.activity;

import android.content.Intent;

import com.dorrono.elertssharedsdk.ECSharedMainActivity;

/**
 * The transit app's launcher: the shared main screen with the transit onboarding.
 */
public class ECTransitMainActivity extends ECSharedMainActivity {

    @Override
    public void showOnboarding() {
        startActivity(new Intent(this, ECTransitOnboardingActivity.class));
    }
}
