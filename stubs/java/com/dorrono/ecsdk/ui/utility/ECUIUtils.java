// Stand-in for the core SDK (com.dorrono.ecsdk): opens the address that the app's string resource of that name gives.
package com.dorrono.ecsdk.ui.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ECUIUtils {

    public static void openBrowser(Activity activity, String key) {
        int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(id))));
    }
}
