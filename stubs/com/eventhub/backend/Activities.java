// Stand-in for the app's backend server: the v1 activities: lists, details, comments, likes, joins, publishing.
package com.eventhub.backend;

class Activities {

    private final BackendServer s;

    Activities(BackendServer s) {
        this.s = s;
    }
}
