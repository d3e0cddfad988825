/*
 * Handles Firebase Cloud Messaging: each token, whether rotated by Firebase in onNewToken or
 * fetched on demand by registerFCM, goes through completeFCMRegistration. That method stores the
 * token prefixed with "FCM_" under "registrationId" in preferences, then sends client and user
 * data to the server through ECSDK. Any incoming message with a data payload starts
 * ECMessageListService; the payload itself is only logged, not passed on.
 */
package com.dorrono.elertssharedsdk.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ui.model.ECUIClientData;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.ui.services.ECMessageListService;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECUtils;
import com.dorrono.elertssharedsdk.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import timber.log.Timber;

public class ECFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        //register this new token with the server
        Timber.d("Firebase token received");
        ECFirebaseMessagingService.completeFCMRegistration(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        // Messages without data do nothing here beyond the super call.
        if (!data.isEmpty()) {
            Timber.d("Received: " + data.get("msg"));
            Intent startIntent = new Intent(this, ECMessageListService.class);
            startIntent.setAction(getResources().getString(R.string.LIST_MESSAGE_SERVICE));
            // From API 26 a background app must use startForegroundService, and the started
            // service then has to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(startIntent);
            } else {
                startService(startIntent);
            }
            Timber.d("Starting Message List Service");
        }
    }

    /**
     * Fetches the current token asynchronously. A failure is logged as an error and
     * registration is skipped.
     */
    public static void registerFCM(final Context context) {

        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure nothing is stored or sent and no retry is scheduled here.
                    if (!task.isSuccessful()) {
                        Timber.log(Log.ERROR, "getInstanceId failed"+ task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    completeFCMRegistration(context, token);
                }
            });

    }

    static void completeFCMRegistration(Context context, String token) {
        // The stored id carries an "FCM_" prefix, so a raw token "abc" is saved as "FCM_abc".
        storeRegistrationId(context, "FCM_"+token);
        sendTokenToServer(context);
        Timber.d("FCM registration completed");
    }

    static void storeRegistrationId(Context context, String regId) {
        ECPreferenceManager.putString(context, "registrationId", regId);
    }

    public static void sendTokenToServer(Context context) {

        // The token is not passed in; both data objects are built from the context.
        ECUIClientData clientData = new ECUIClientData(context);
        ECUIUserData userData = new ECUIUserData(context);

        /* add the device Id */
        userData.deviceId = ECUtils.getDeviceId(context);

        // Nothing is sent when the client data has no token.
        if (clientData.token!=null) {

            ECSDK.clientUpdate(context,null, userData, clientData);
        }
    }
}
