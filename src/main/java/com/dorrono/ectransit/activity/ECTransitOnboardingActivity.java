/*
 * Picks the next onboarding step from a chain of stored preference flags. When organization
 * selection is turned off, it also attaches the app to one configured default organization after
 * client data is saved. showCorrectActivity first copies profile fields from the SharedPreferences
 * file named by the PRODUCT string into ECUIUserData. It then checks the eula, welcome, profile,
 * topics and onboarding flags in that order, opens the first step not yet done, and finishes once
 * all are set.
 */
package com.dorrono.ectransit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.R;
import com.dorrono.elertssharedsdk.activity.ECAddOrgActivity;
import com.dorrono.elertssharedsdk.activity.ECOnboardingActivity;

import java.util.ArrayList;

public class ECTransitOnboardingActivity extends ECOnboardingActivity {

  @Override
  public void showCorrectActivity() {
    // The copy runs before any step is chosen, so every branch below sees the copied profile data.
    if (hasExistingUserInfo()) {
      upgradeUserInfo();
    }

    if (!ECPreferenceManager.getBoolean(this, "eula_accepted", false)) {
      showEula();
    } else if (!ECPreferenceManager.getBoolean(this, "welcome_complete", false)) {
      // Device registration happens only on the path that shows the welcome step.
      registerDevice();
      showWelcome();
    } else if (!ECPreferenceManager.getBoolean(this, "profile_complete", false)) {
      showProfile();
    } else if (this.getResources().getBoolean(R.bool.HAS_TOPICS) && !ECPreferenceManager.getBoolean(this, "topics_complete", false)) {
      showTopics();
    } else if (!ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
      showPermissions();
    } else {
      finish();
    }
  }

  /**
   * Starts topic selection without finishing this activity.
   */
  public void showTopics() {
    Intent intent = new Intent();
    intent.setClass(this, ECTopicSelectActivity.class);
    startActivity(intent);
  }



  @Override
  public void saveClientData(ECClientData data) {
    super.saveClientData(data);
    // When organization selection is shown, nothing beyond the parent's save happens here.
    if (!getResources().getBoolean(R.bool.SHOW_ORG_SELECTION)) {
      ECUIUserData userData = new ECUIUserData(this);
      // The organization is built only from the configured DEFAULT_ORG_SELECTION integer.
      ECOrganizationData orgData = new ECOrganizationData(getResources().getInteger(R.integer.DEFAULT_ORG_SELECTION));
      // A non-empty group code is sent as a registration field with id 1 named group_code, and the
      // field list is created if it is still null.
      if (userData.groupCode != null && !userData.groupCode.isEmpty()) {
        ECRegistrationFieldData groupCodeField = new ECRegistrationFieldData();
        groupCodeField.id = 1;
        groupCodeField.name = "group_code";
        groupCodeField.value = userData.groupCode;
        if (orgData.registrationFields == null) {
          orgData.registrationFields = new ArrayList<>();
        }
        orgData.registrationFields.add(groupCodeField);
      }
      ECOrganizationHelper.setActiveOrg(this, orgData);
      // Joined organizations are updated only after the default organization has been made active.
      ECAddOrgActivity.updateJoinedOrgs(this, false, false);
    }
  }

  private boolean hasExistingUserInfo() {
    SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.PRODUCT), Context.MODE_PRIVATE);
    String email = preferences.getString("email", null);
    String firstname = preferences.getString("firstname", null);
    String lastname = preferences.getString("lastname", null);
    String phone = preferences.getString("phone", null);
    // Any single one of the four keys being present counts as existing info.
    return email != null || firstname != null || lastname != null || phone != null;
  }

  private void upgradeUserInfo() {
    SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.PRODUCT), Context.MODE_PRIVATE);
    ECUIUserData userData = new ECUIUserData(this);
    // If hasBeenSet reports true, nothing is copied. The legacy keys are not cleared, so
    // hasExistingUserInfo keeps returning true, and this check is what stops those values
    // overwriting current data on every launch.
    if (userData.hasBeenSet()) {
      return;
    }
    userData.email = preferences.getString("email", null);
    userData.firstName = preferences.getString("firstname", null);
    userData.lastName = preferences.getString("lastname", null);
    userData.phone = preferences.getString("phone", null);
    userData.saveData(this);
  }
}
