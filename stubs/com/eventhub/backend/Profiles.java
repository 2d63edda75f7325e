// Stand-in for the app's backend server: the user tab, profile, career cards, companies and positions, colleagues, notices, settings.
package com.eventhub.backend;

class Profiles {

    private final BackendServer s;

    Profiles(BackendServer s) {
        this.s = s;
    }
}
