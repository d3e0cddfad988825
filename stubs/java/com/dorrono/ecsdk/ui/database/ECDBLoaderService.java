// Stand-in for the core SDK (com.dorrono.ecsdk): the message store, a JSON array under "messages" in the app's
// preferences; a message counts as unread, unsent or with unsent media while its "read", "sent" or "mediaSent" is false.
package com.dorrono.ecsdk.ui.database;

import android.content.Context;

import com.dorrono.ecsdk.ui.events.ECDBMessagesCountEvent;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

public class ECDBLoaderService {

    private static ECDBLoaderService instance;
    private final Context context;

    public ECDBLoaderService(Context context) {
        this.context = context;
        instance = this;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static ECDBLoaderService getInstance() {
        return instance;
    }

    private int countFalse(String key) {
        int count = 0;
        for (JsonElement message : JsonParser.parseString(ECPreferenceManager.getString(context, "messages", "[]")).getAsJsonArray()) {
            JsonObject object = message.getAsJsonObject();
            if (object.has(key) && !object.get(key).getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    public void loadUnreadMessageCount(int offset, boolean refresh) {
        EventBus.getDefault().post(new ECDBMessagesCountEvent(countFalse("read")));
    }

    public int getUnSentCreatedMessagesCount() {
        return countFalse("sent");
    }

    public int getUnSentMediaCount() {
        return countFalse("mediaSent");
    }
}
