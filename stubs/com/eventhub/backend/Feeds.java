// Stand-in for the app's backend server: feeds, comments and praises, follows and shields, user pages, companies, uploads.
package com.eventhub.backend;

class Feeds {

    private final BackendServer s;

    Feeds(BackendServer s) {
        this.s = s;
    }
}
