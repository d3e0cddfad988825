// Stand-in for the core SDK (com.dorrono.ecsdk): posted when the message list was refreshed from the server.
package com.dorrono.ecsdk.ui.events;

public class ECAPIEventListEvent {
}
