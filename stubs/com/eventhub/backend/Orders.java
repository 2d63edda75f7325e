// Stand-in for the app's backend server: orders, payments, the wallet, recharge and withdrawals.
package com.eventhub.backend;

class Orders {

    private final BackendServer s;

    Orders(BackendServer s) {
        this.s = s;
    }
}
