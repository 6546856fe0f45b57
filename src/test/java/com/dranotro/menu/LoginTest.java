/*
 * Exercises the login screen. It covers choosing a backend from the endpoint list dialog, refusing
 * bad input before any request, storing the account on success, keeping the chosen endpoint over a
 * failed login, and turning HTTP 401 and a missing network into their toasts. chooseEndpoint picks
 * the list row at the enum constant's ordinal, so the dialog's rows must stay in the declaration
 * order of Endpoints. logIn fills the three fields, clicks the button and idles the main looper so
 * the result is visible to the assertions.
 */
package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.utils.dialogs.InputDialog;
import com.dranotro.utils.dialogs.ListDialog;
import com.dranotro.utils.ext.backend.EndpointUtils;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity mActivity;

    @Before
    public void setUp() {
        // A login request runs on the calling thread, so it finishes inside the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void chooseEndpoint(Endpoints endpoint) {
        mActivity.findViewById(R.id.login_endpoint).performClick();
        ListView list = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(endpoint.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn(String user, String password, String storeId) {
        ((EditText) mActivity.findViewById(R.id.login_username)).setText(user);
        ((EditText) mActivity.findViewById(R.id.login_password)).setText(password);
        ((EditText) mActivity.findViewById(R.id.login_store_id)).setText(storeId);
        mActivity.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInOnMockStoresTheAccountAndOpensAdmin() {
        chooseEndpoint(Endpoints.Mock);
        assertEquals("Mock", ((TextView) mActivity.findViewById(R.id.login_endpoint)).getText().toString());
        logIn("kiosk", "secret", "42");

        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());
        AccountUtils account = AccountUtils.from(mActivity);
        assertTrue(account.isLoggedIn());
        // Of the cards in the mock login, two are visible.
        assertEquals(2, account.getVisibleCards().length);
        // German category names of the mock cards meet German target names.
        assertFalse(account.getMappings().isEmpty());
    }

    @Test
    public void emptyFieldAndUmlautAreRefusedBeforeAnyRequest() {
        // A password of a single space counts as empty, so the fields are checked after trimming.
        logIn("kiosk", " ", "42");
        assertEquals(mActivity.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        // A user name with an umlaut is refused with its own toast.
        logIn("Jürgen", "secret", "42");
        assertEquals(mActivity.getString(R.string.login_umlauts), ShadowToast.getTextOfLatestToast());
        // Neither attempt got as far as starting the next screen.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void localAsksForAUrlAndKeepsTheChoiceOverAFailedLogin() {
        chooseEndpoint(Endpoints.Local);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        ViewGroup holder = (ViewGroup) input.findViewById(R.id.dialog_custom_holder);
        ((TextView) holder.getChildAt(0)).setText("http://127.0.0.1:9");
        input.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals("http://127.0.0.1:9/dbapi/menu/", EndpointUtils.getEndpoint(mActivity, Endpoints.class));
        // chosen again, the stored URL is offered and kept
        chooseEndpoint(Endpoints.Local);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        assertEquals("http://127.0.0.1:9/dbapi/menu/", EndpointUtils.getEndpoint(mActivity, Endpoints.class));

        // Nothing listens on port 9: the login fails and logs out, and the backend stays.
        logIn("kiosk", "secret", "42");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mActivity.getString(R.string.login_failed, "")));
        assertFalse(AccountUtils.from(mActivity).isLoggedIn());
        assertEquals(Endpoints.Local, EndpointUtils.getType(mActivity, Endpoints.class));
        // A newly built login screen still labels the endpoint Local.
        assertEquals("Local", ((TextView) Robolectric.buildActivity(LoginActivity.class).setup().get()
                .findViewById(R.id.login_endpoint)).getText().toString());
    }

    @Test
    public void unauthorizedAndOfflineShowTheirToasts() throws Exception {
        MockWebServer server = new MockWebServer();
        // The 401 answers the first login. The no-network toast further down shows that the second
        // login never reaches the queued 500.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        chooseEndpoint(Endpoints.Local);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) input.findViewById(R.id.dialog_custom_holder)).getChildAt(0)).setText(server.url("/").toString());
        input.findViewById(R.id.dialog_button_positive).performClick();

        logIn("kiosk", "wrong", "42");
        // The credentials travel in the Authorization header as a usr/pwd pair in form style.
        assertEquals("usr=kiosk&pwd=wrong", server.takeRequest().getHeader("Authorization"));
        assertEquals(mActivity.getString(R.string.login_failed_unauthorized), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.enqueue(new MockResponse().setResponseCode(500));
        logIn("kiosk", "secret", "42");
        assertEquals(mActivity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }
}
