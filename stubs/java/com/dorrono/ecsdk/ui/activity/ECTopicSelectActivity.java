// Stand-in for the core SDK (com.dorrono.ecsdk): the topic screen, reduced to its Done button.
package com.dorrono.ecsdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

public class ECTopicSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button done = new Button(this);
        done.setText(R.string.text_done);
        done.setOnClickListener(v -> {
            ECPreferenceManager.putBoolean(this, "topics_complete", true);
            finish();
        });
        setContentView(done);
    }
}
