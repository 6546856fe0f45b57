package com.dranotro.menu;

import com.dranotro.menu.content.Login;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.backend.Api;
import com.dranotro.utils.ext.backend.EndpointUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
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

    /** Logs in with the mock backend's login, as LoginActivity stores it. */
    AccountUtils logInOnMock() throws IOException {
        Login login = Api.unwrap(getMenuApiMock().getLogin("", "1"));
        AccountUtils account = AccountUtils.from(this);
        account.handleLogin("kiosk", "secret", "1", login);
        return account;
    }

    /** Chooses the backend as the login screen's selector stores it. */
    void useBackend(String type, String url) {
        LibUtils.getPreferences(this, "endpoint").edit().putString("type", type).putString("url", url).commit();
        setupRetrofit();
    }
}
