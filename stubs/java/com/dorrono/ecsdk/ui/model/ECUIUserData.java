// Stand-in for the core SDK (com.dorrono.ecsdk): the user's profile, kept in the app's preferences.
package com.dorrono.ecsdk.ui.model;

import android.content.Context;

import com.dorrono.ecsdk.utils.ECPreferenceManager;

public class ECUIUserData {
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String groupCode;
    public String deviceId;

    public ECUIUserData(Context context) {
        firstName = ECPreferenceManager.getString(context, "firstName", null);
        lastName = ECPreferenceManager.getString(context, "lastName", null);
        email = ECPreferenceManager.getString(context, "email", null);
        phone = ECPreferenceManager.getString(context, "phone", null);
        groupCode = ECPreferenceManager.getString(context, "groupCode", null);
        deviceId = ECPreferenceManager.getString(context, "device_id", null);
    }

    public void saveData(Context context) {
        ECPreferenceManager.putString(context, "firstName", firstName);
        ECPreferenceManager.putString(context, "lastName", lastName);
        ECPreferenceManager.putString(context, "email", email);
        ECPreferenceManager.putString(context, "phone", phone);
        ECPreferenceManager.putString(context, "groupCode", groupCode);
        ECPreferenceManager.putString(context, "device_id", deviceId);
    }

    public boolean hasBeenSet() {
        return firstName != null || lastName != null || email != null || phone != null;
    }
}
