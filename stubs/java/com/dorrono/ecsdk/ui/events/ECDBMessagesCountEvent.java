// Stand-in for the core SDK (com.dorrono.ecsdk): the unread message count from the message store.
package com.dorrono.ecsdk.ui.events;

public class ECDBMessagesCountEvent {
    public final int count;

    public ECDBMessagesCountEvent(int count) {
        this.count = count;
    }
}
