/*
 * Device admin receiver that LockTaskUtils names as the admin component when it checks device
 * ownership and permits lock task. It logs admin enable and disable and lock task entry and exit,
 * and supplies the warning text shown when the user asks to disable the admin.
 */
package com.dranotro.utils.ext.execute;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.R;

public class AdminReceiver extends DeviceAdminReceiver {
	@Override
	public void onEnabled(final Context context, final Intent intent) {
		L.d("Device Admin enabled");
	}

	@Override
	public CharSequence onDisableRequested(final Context context, final Intent intent) {
		return context.getString(R.string.device_admin_disable_request);
	}

	@Override
	public void onDisabled(final Context context, final Intent intent) {
		L.d("Device Admin disabled");
	}

	@Override
	public void onLockTaskModeEntering(final Context context, final Intent intent, final String pkg) {
		L.d("Kiosk Mode enabled");
	}

	@Override
	public void onLockTaskModeExiting(final Context context, final Intent intent) {
		L.d("Kiosk Mode disabled");
	}
}
