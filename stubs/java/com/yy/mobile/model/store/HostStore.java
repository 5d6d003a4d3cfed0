// Stand-in for the host app's state store: the host id (setting "host.id") and the signed-in account.
package com.yy.mobile.model.store;

public enum HostStore {
    INSTANCE;

    private final HostState state = new HostState();

    public HostState getState() {
        return state;
    }
}
