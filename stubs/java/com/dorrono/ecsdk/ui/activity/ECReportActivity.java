// Stand-in for the core SDK (com.dorrono.ecsdk): a plain report screen for the active organization that shows
// the parameters it was opened with.
package com.dorrono.ecsdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

public class ECReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(this);
        StringBuilder text = new StringBuilder(org != null && org.name != null ? org.name : "");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ECPreferenceManager.putString(this, "lastActivity", ECReportActivity.class.getName());
    }
}
