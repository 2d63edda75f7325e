// Stand-in for the app's backend server: notifications, contacts, relations, recommendations and group chats.
package com.eventhub.backend;

class Messages {

    private final BackendServer s;

    Messages(BackendServer s) {
        this.s = s;
    }
}
