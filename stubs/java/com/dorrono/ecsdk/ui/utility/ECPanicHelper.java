// Stand-in for the core SDK (com.dorrono.ecsdk): the panic confirmation; no alert service stands behind it.
package com.dorrono.ecsdk.ui.utility;

import android.app.Activity;
import android.app.AlertDialog;

import com.dorrono.ecsdk.ui.R;

public class ECPanicHelper {

    public static void showPanicPrompt(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.text_warning)
                .setMessage(R.string.panic_prompt)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
