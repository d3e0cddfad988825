package com.dorrono.elertssharedsdk.activity;

import com.dorrono.ecsdk.ui.activity.ECReportActivity;

/**
 * The report screen that the shared layer opens.
 */
public class ECSharedReportActivity extends ECReportActivity {
}
