// Stand-in for the core SDK (com.dorrono.ecsdk): the main screen's content, the active organization and a report button.
package com.dorrono.ecsdk.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.ECMainActivity;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

import java.util.List;

public class ECJumpFragment extends Fragment {

    private TextView orgName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        orgName = new TextView(getContext());
        Button report = new Button(getContext());
        report.setText(R.string.text_report);
        report.setOnClickListener(v -> ((ECMainActivity) getActivity()).reportBtnAction());
        layout.addView(orgName);
        layout.addView(report);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        showActiveOrg();
    }

    private void showActiveOrg() {
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(getContext());
        orgName.setText(org != null ? org.name : null);
    }

    /** Lets the user pick the active organization among the joined ones. */
    public void changeOrgs(boolean cancelable) {
        List<ECOrganizationData> orgs = ECOrganizationHelper.getAppOrgs(getContext());
        String[] names = new String[orgs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = orgs.get(i).name;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.text_change_org)
                .setCancelable(cancelable)
                .setItems(names, (dialog, which) -> {
                    ECOrganizationHelper.setActiveOrg(getContext(), orgs.get(which));
                    showActiveOrg();
                })
                .show();
    }
}
