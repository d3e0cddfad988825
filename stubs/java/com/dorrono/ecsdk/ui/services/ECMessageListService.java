// Stand-in for the core SDK (com.dorrono.ecsdk): refreshes the message store from the "server" messages, the JSON
// array under "server_messages" in the app's preferences, in the foreground.
package com.dorrono.ecsdk.ui.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import org.greenrobot.eventbus.EventBus;

public class ECMessageListService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("messages", getString(R.string.text_messages), NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new Notification.Builder(this, "messages")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.text_messages)).build());
        ECPreferenceManager.putString(this, "messages", ECPreferenceManager.getString(this, "server_messages", "[]"));
        EventBus.getDefault().post(new ECAPIEventListEvent());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
