// Stand-in for the core SDK (com.dorrono.ecsdk): the base of the app's main screen.
package com.dorrono.ecsdk.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.activity.ECReportActivity;
import com.dorrono.ecsdk.ui.model.ECUIClientData;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import eightbitlab.com.blurview.BlurView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECMainActivity extends FragmentActivity {

    public BlurView blurView;
    public TextView callBtnTitle;
    public boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecmain);
        blurView = findViewById(R.id.blur_view);
        callBtnTitle = findViewById(R.id.call_btn_title);
        EventBus.getDefault().register(this);
        showCorrectActivity();
        setupPushService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        updateUI();
        ECPreferenceManager.putString(this, "lastActivity", getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showCorrectActivity() {
    }

    public void setupPushService() {
    }

    public void updateUI() {
    }

    public void restart() {
        finish();
        startActivity(new Intent(this, getClass()));
    }

    public boolean hasActiveOrganization() {
        return ECOrganizationHelper.getActiveOrg(this) != null;
    }

    public void reportBtnAction() {
        startActivity(new Intent(this, ECReportActivity.class));
    }

    public void registerDevice() {
        ECSDK.clientUpdate(this, result -> ECPreferenceManager.putString(this, "token", ((ECClientData) result).token),
                new ECUIUserData(this), new ECUIClientData(this));
    }

    public void processOpenAppUrl(Uri appUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, appUrl));
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECOrganizationChangedEvent event) {
        updateUI();
    }

    /** Refreshes the screen once the organization list has arrived. */
    public class AppConfigListener implements ECAPIListener {
        @Override
        public void onAPICompleted(Object result) {
            updateUI();
        }
    }
}
