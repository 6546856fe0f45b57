package com.dranotro.menu;

import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.utils.L;
import com.dranotro.utils.ext.backend.EndpointUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of App: each test creates the application anew in one JVM, where
 * Picasso takes a singleton only once and L keeps its open log file, and a crash must fail the test, not restart the app.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // a new process would open the log file anew, not keep the last test's stream
        L.closeLogFile();
        super.onCreate();
    }

    @Override
    protected void setupExceptionHandler() {
    }

    /**
     * The heartbeat, reports and update check go to the backend the user entered; the fixed
     * addresses of the other endpoints are never called from here.
     */
    @Override
    protected String getApiCommon() {
        return EndpointUtils.getType(this, Endpoints.class) == Endpoints.Local ? super.getApiCommon() : "http://127.0.0.1:9/";
    }
}
