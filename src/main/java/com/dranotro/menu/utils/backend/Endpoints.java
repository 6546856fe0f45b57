/*
 * Lists the selectable backend base URLs; toString returns the URL, which is null for Local.
 */
package com.dranotro.menu.utils.backend;

public enum Endpoints {
    Mock("http://10.19.11.8:8084/dbapi/menu/"),
    Local(null),
    Christian("http://10.19.11.110:58076/dbapi/menu/"),
    Nightly("http://10.19.11.8:8084/dbapi/menu/"),
    PreLive("http://my.prelive.menu.example/dbapi/menu/"),
    Staging("http://my.staging.menu.example/dbapi/menu/"),
    Live("https://my.menu.example/dbapi/menu/");

    /**
     * Equals the path ending shared by every non-null URL above.
     */
    public static final String SUFFIX = "dbapi/menu/";

    private final String mEndpoint;

    Endpoints(final String endpoint) {
        mEndpoint = endpoint;
    }

    @Override
    public String toString() {
        return mEndpoint;
    }
}
