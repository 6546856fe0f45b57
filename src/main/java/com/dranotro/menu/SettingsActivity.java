/*
 * Registers the app's preferences on the settings screen and offers static getters that read the
 * same keys, so other classes read a value with the same default the settings entries use.
 * onCreateFinished adds two switches to the first group, replaces the second group with buttons
 * that open the menu, template and custom-tag screens plus an orientation switch, and then adds
 * groups for day change, auto reset, the daily screenshot (rooted devices only) and content
 * delivery. getExtraInstallationDetails returns label and value pairs for the backend and the
 * account's ids.
 */
package com.dranotro.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;

import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.utils.ext.BaseSettingsActivity;
import com.dranotro.utils.ext.PowerUtils;
import com.dranotro.utils.ext.backend.EndpointUtils;
import com.dranotro.utils.ext.execute.NativeUtils;
import com.dranotro.utils.ext.settings.EntryGroup;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseSettingsActivity {
	private static final String KEY_LAUNCHER_STARTS_TERMINAL = "com.dranotro.menu.LAUNCHER_STARTS_TERMINAL";

	/**
	 * Default false matches the addBoolean entry for this key in onCreateFinished.
	 */
	public static boolean getLauncherStartsTerminal(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_LAUNCHER_STARTS_TERMINAL, false);
	}

	private static final String KEY_ORIENTATION_LANDSCAPE = "com.dranotro.menu.ORIENTATION_LANDSCAPE";

	public static boolean getOrientationLandscape(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_ORIENTATION_LANDSCAPE, BuildConfig.DEFAULT_ORIENTATION_LANDSCAPE);
	}

	private static final String KEY_DAY_CHANGE = "com.dranotro.menu.DAY_CHANGE";

	/**
	 * The default must match the addTime default in onCreateFinished.
	 */
	public static String getDayChangeTime(SharedPreferences prefs) {
		return prefs.getString(KEY_DAY_CHANGE, BuildConfig.DEFAULT_DAY_CHANGE);
	}

	private static final String KEY_AUTO_RESET = "com.dranotro.menu.AUTO_RESET";

	/**
	 * The value is read as a string and parsed. Empty or non-numeric text falls back to 30, the
	 * same default the input entry uses. For example, "abc" throws NumberFormatException and
	 * yields 30, while "45" yields 45.
	 */
	public static int getAutoReset(SharedPreferences prefs) {
		try {
			return Integer.parseInt(prefs.getString(KEY_AUTO_RESET, String.valueOf(30)));
		}
		catch (NumberFormatException e) {
			return 30;
		}
	}

	private static final String KEY_DAILY_SCREENSHOT = "com.dranotro.menu.DAILY_SCREENSHOT";
	private static final String KEY_DAILY_SCREENSHOT_TIME = "com.dranotro.menu.DAILY_SCREENSHOT_TIME";
	private static final String KEY_DAILY_SCREENSHOT_RECIPIENTS = "com.dranotro.menu.DAILY_SCREENSHOT_RECIPIENTS";

	public static String getDailyScreenshotTime(SharedPreferences prefs) {
		if (!NativeUtils.IS_ROOTED) {
			return null;
		}
		if (!prefs.getBoolean(KEY_DAILY_SCREENSHOT, false)) {
			return null;
		}
		String addressList = prefs.getString(KEY_DAILY_SCREENSHOT_RECIPIENTS, null);
		if (TextUtils.isEmpty(addressList)) {
			return null;
		}
		for (String address : addressList.split(";")) {
			if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
				return null;
			}
		}
		return prefs.getString(KEY_DAILY_SCREENSHOT_TIME, "12:00");
	}

	/**
	 * Returns the raw text without the validation that getDailyScreenshotTime applies.
	 */
	public static String getDailyScreenshotRecipients(SharedPreferences prefs) {
		return prefs.getString(KEY_DAILY_SCREENSHOT_RECIPIENTS, "");
	}

	private static final String KEY_CONTENT_DELIVERY_TYPE = "com.dranotro.menu.CONTENT_DELIVERY_TYPE";

	/**
	 * Read as an int with the same default as the addArray entry at the end of onCreateFinished.
	 */
	public static int getContentDeliveryType(SharedPreferences prefs) {
		return prefs.getInt(KEY_CONTENT_DELIVERY_TYPE, BuildConfig.DEFAULT_CONTENT_DELIVERY_TYPE);
	}

	@Override
	protected void onCreateFinished() {
		super.onCreateFinished();

		// Add options to the first group
		Resources res = getResources();
		// Group 0 comes from the base class. The Wi-Fi switch is stored under PowerUtils' own key
		// so that class can read it.
		EntryGroup group = getGroupAt(0);
		group.addBoolean(R.string.launcher_starts_terminal, KEY_LAUNCHER_STARTS_TERMINAL, false);
		group.addBoolean(R.string.force_wifi_on_start, PowerUtils.KEY_WIFI_CONTROL, true);

		// Replace the second group with our own
		removeGroup(1);
		// A fresh group at index 1 takes the place of the one removed above.
		group = getNewGroup(1);
		group.addButton(R.string.edit_menus, R.string.edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, EditMenusActivity.class));
			}
		});

		// Only offered when ui_templates holds at least two names.
		if (res.getStringArray(R.array.ui_templates).length > 1) {
			group.addButton(R.string.choose_templates, R.string.choose, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SettingsActivity.this, TemplatesActivity.class));
				}
			});
		}

		// Only offered when at least one custom tag is defined.
		if (res.getStringArray(R.array.ui_custom_tags).length > 0) {
			group.addButton(R.string.assign_custom_tags, R.string.assign, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SettingsActivity.this, CustomTagsActivity.class));
				}
			});
		}
		group.addBoolean(R.string.orientation_landscape, KEY_ORIENTATION_LANDSCAPE, BuildConfig.DEFAULT_ORIENTATION_LANDSCAPE);


		group = getNewGroup(2);
		// Default shared with getDayChangeTime, which reads this key.
		group.addTime(R.string.day_change, KEY_DAY_CHANGE, BuildConfig.DEFAULT_DAY_CHANGE);
		// Numeric keyboard; the default text "30" matches the fallback in getAutoReset.
		group.addInput(R.string.auto_reset, KEY_AUTO_RESET, InputType.TYPE_CLASS_NUMBER, String.valueOf(30));
		// Same IS_ROOTED check as getDailyScreenshotTime, which returns null on unrooted devices
		// regardless of these values.
		if (NativeUtils.IS_ROOTED) {
			group = getNewGroup(3);
			group.addBoolean(R.string.daily_screenshot, KEY_DAILY_SCREENSHOT, false);
			// All addresses are entered as one text, separated by ";", which
			// getDailyScreenshotTime splits and checks.
			group.addInputLarge(R.string.daily_screenshot_recipients, KEY_DAILY_SCREENSHOT_RECIPIENTS, (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS), "");
			group.addTime(R.string.daily_screenshot_time, KEY_DAILY_SCREENSHOT_TIME, "12:00");
		}

		group = getNewGroup(3);
		group.addArray(R.string.content_delivery_type, KEY_CONTENT_DELIVERY_TYPE, res.getStringArray(R.array.content_delivery_types), BuildConfig.DEFAULT_CONTENT_DELIVERY_TYPE);
	}

	@Override
	protected List<Pair<String, String>> getExtraInstallationDetails() {
		// Store id is numeric, so it is converted with String.valueOf; the filial id is used as
		// returned.
		AccountUtils account = AccountUtils.from(this);
		List<Pair<String, String>> extras = new ArrayList<>();
		extras.add(Pair.create("Backend", EndpointUtils.getInfo(this, Endpoints.class)));
		extras.add(Pair.create("Filial-Id", account.getFilialId()));
		extras.add(Pair.create("Store-Id", String.valueOf(account.getStoreId())));
		return extras;
	}
}
