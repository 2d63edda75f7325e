// Stand-in for the app's backend server: the v2 actives: home data, search, filters, active, theme and lecturer details, praise, rating, joins.
package com.eventhub.backend;

class Actives {

    private final BackendServer s;

    Actives(BackendServer s) {
        this.s = s;
    }
}
