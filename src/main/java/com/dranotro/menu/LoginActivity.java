/*
 * Collects a user name, password and store id, checks them locally, then runs a login request
 * through a BackgroundDialog and routes its outcome to one of two handlers. The background work
 * builds an auth header, calls the menu API and passes the result to AccountUtils. The same
 * mAccount object is used to log out after any failure. On success the admin screen opens and this
 * screen finishes; on failure a message is chosen from the network state or the error text.
 */
package com.dranotro.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.dranotro.menu.content.Login;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.utils.L;
import com.dranotro.utils.dialogs.BackgroundDialog;
import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.ExtLibUtils;
import com.dranotro.utils.ext.backend.Api;
import com.dranotro.utils.ext.backend.EndpointUtils;

import java.util.Locale;

public class LoginActivity extends AbstractActivity {
    @BindView(R.id.login_endpoint)
    TextView mEndpoint;
    @BindView(R.id.login_username)
    EditText mUsername;
    @BindView(R.id.login_password)
    EditText mPassword;
    @BindView(R.id.login_store_id)
    EditText mStoreId;

    /**
     * Set in onCreate; used both to store a successful login and to log out after a failed one.
     */
    AccountUtils mAccount;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        EndpointUtils.prepareSelector(mEndpoint, Endpoints.class, Endpoints.SUFFIX);
        mAccount = AccountUtils.from(this);
    }

    /**
     * Pressing the keyboard action in the store id field submits the form; returning true marks
     * the action as handled.
     */
    @OnEditorAction(R.id.login_store_id)
    boolean onStoreIdAction() {
        onLoginClick();
        return true;
    }

    @OnClick(R.id.login_button)
    void onLoginClick() {
        String uname = mUsername.getText().toString();
        // Only the password is trimmed; the user name and store id are checked and sent as typed.
        String pwd = mPassword.getText().toString().trim();
        String storeId = mStoreId.getText().toString();
        if (uname.length() == 0 || pwd.length() == 0 || storeId.length() == 0) {
            Toast.makeText(this, R.string.login_empty_fields, Toast.LENGTH_SHORT).show();
        } else {
            // Lowercasing first lets one check catch both cases, so "Ä" is rejected like "ä", and
            // no request is made.
            String lowercaseUname = uname.toLowerCase(Locale.GERMAN);
            if (lowercaseUname.contains("ä") || lowercaseUname.contains("ö") || lowercaseUname.contains("ü")) {
                Toast.makeText(this, R.string.login_umlauts, Toast.LENGTH_SHORT).show();
            } else {
                new BackgroundDialog<String>(this) {
                    @Override
                    protected String loadInBackground() throws Exception {
                        // handleLogin runs only if getLogin and Api.unwrap return without
                        // throwing; any exception here skips it and sends control to onError
                        // instead of onResult.
                        String authorization = AccountUtils.getAuthHeader(uname, pwd);
                        Login login = Api.unwrap(App.from(mContext).getMenuApi().getLogin(authorization, storeId));
                        mAccount.handleLogin(uname, pwd, storeId, login);
                        return uname;
                    }

                    @Override
                    protected void onResult(String result) {
                        onLoginSuccess(result);
                    }

                    @Override
                    protected void onError(Exception e) {
                        onLoginError(e);
                    }
                };
            }
        }
    }

    void onLoginSuccess(String uname) {
        Toast.makeText(this, getString(R.string.login_successful, uname), Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, AdminActivity.class));
        finish();
    }

    void onLoginError(Exception e) {
        L.e("Error while logging in!", e);
        String message;
        // The network check comes first, so a 401 received while offline still shows the
        // no-network text. Messages starting with a status code and a space, such as "403
        // Forbidden", map to the unauthorized text; anything else shows the exception itself.
        if (!ExtLibUtils.hasNetworkConnection(this)) {
            message = getString(R.string.no_network);
        } else if (e.getMessage() != null
                && (e.getMessage().startsWith("401 ")
                || e.getMessage().startsWith("403 "))) {
            message = getString(R.string.login_failed_unauthorized);
        } else {
            message = getString(R.string.login_failed, e.toString());
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // Runs after every failure, whatever branch chose the message.
        mAccount.performLogout();
    }
}
