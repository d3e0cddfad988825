// Stand-in for the core SDK (com.dorrono.ecsdk): its start, its shared screens and the language chosen under
// "language" in the app's preferences.
package com.dorrono.ecsdk.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dorrono.ecsdk.ui.activity.ECMessageListActivity;
import com.dorrono.ecsdk.ui.database.ECDBLoaderService;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.Locale;

public class ECUISDK {

    public static Activity mainActivity;
    public static Class MessageListClass = ECMessageListActivity.class;

    public ECUISDK(Application application) {
        new ECDBLoaderService(application);
    }

    private static Configuration chosenLanguage(Context context) {
        String language = ECPreferenceManager.getString(context, "language", null);
        if (language == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return config;
    }

    public static Context getBaseContext(Context base) {
        Configuration config = chosenLanguage(base);
        return config == null ? base : base.createConfigurationContext(config);
    }

    public void onConfigurationChanged(Context context) {
        Configuration config = chosenLanguage(context);
        if (config != null) {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
