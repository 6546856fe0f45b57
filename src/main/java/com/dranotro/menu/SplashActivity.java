/*
 * Picks the screen after the splash: login when no account is logged in, else the app's fallback
 * activity if the launcher-starts-terminal setting is on, otherwise the admin screen.
 */
package com.dranotro.menu;

import android.app.Activity;

import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
	@Override
	protected Class<? extends Activity> getNextActivityClass() {
		if (!AccountUtils.from(this).isLoggedIn()) {
			return LoginActivity.class;
		}
		else if(SettingsActivity.getLauncherStartsTerminal(LibUtils.getPreferences(this))) {
			return App.from(this).getFallbackActivity();
		}
		else {
			return AdminActivity.class;
		}
	}
}
