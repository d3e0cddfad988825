// Stand-in for the core SDK (com.dorrono.ecsdk): a plain screen with the title the manifest gives it.
package com.dorrono.ecsdk.ui.activity;

import android.app.Activity;

public class ECSettingsActivity extends Activity {
}
