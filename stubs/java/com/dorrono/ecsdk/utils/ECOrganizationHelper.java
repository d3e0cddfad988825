// Stand-in for the core SDK (com.dorrono.ecsdk): the active, joined and available organizations, kept as JSON
// in the app's preferences ("active_org", "app_orgs", "available_orgs").
package com.dorrono.ecsdk.utils;

import android.content.Context;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ECOrganizationHelper {

    private static final Gson gson = new Gson();

    public static List<ECOrganizationData> readList(Context context, String key) {
        List<ECOrganizationData> list = gson.fromJson(ECPreferenceManager.getString(context, key, "[]"),
                new TypeToken<List<ECOrganizationData>>() { }.getType());
        return list != null ? list : new ArrayList<>();
    }

    private static void write(Context context, String key, Object value) {
        ECPreferenceManager.putString(context, key, value == null ? null : gson.toJson(value));
    }

    public static ECOrganizationData getActiveOrg(Context context) {
        return gson.fromJson(ECPreferenceManager.getString(context, "active_org", null), ECOrganizationData.class);
    }

    /** The active organization is always one of the joined ones. */
    public static void setActiveOrg(Context context, ECOrganizationData org) {
        ECOrganizationData previous = getActiveOrg(context);
        write(context, "active_org", org);
        List<ECOrganizationData> joined = getAppOrgs(context);
        if (org != null) {
            int index = joined.indexOf(org);
            if (index >= 0) {
                joined.set(index, org);
            } else {
                joined.add(org);
            }
            write(context, "app_orgs", joined);
        }
        EventBus.getDefault().post(new ECOrganizationChangedEvent(org, previous, false));
    }

    public static List<ECOrganizationData> getAppOrgs(Context context) {
        return readList(context, "app_orgs");
    }

    /** When the active organization leaves the joined list, the first joined one (or none) takes its place. */
    public static void setAppOrgs(Context context, List<ECOrganizationData> orgs) {
        write(context, "app_orgs", orgs);
        ECOrganizationData active = getActiveOrg(context);
        if (active == null) {
            return;
        }
        int index = orgs.indexOf(active);
        if (index >= 0) {
            write(context, "active_org", orgs.get(index));
        } else {
            ECOrganizationData next = orgs.isEmpty() ? null : orgs.get(0);
            write(context, "active_org", next);
            EventBus.getDefault().post(new ECOrganizationChangedEvent(next, active, true));
        }
    }

    public static List<ECOrganizationData> getAvailableAppOrgs(Context context) {
        return readList(context, "available_orgs");
    }

    public static void setAvailableAppOrgs(Context context, List<ECOrganizationData> orgs) {
        write(context, "available_orgs", orgs);
    }
}
