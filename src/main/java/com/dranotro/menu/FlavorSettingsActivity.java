/*
 * Holds the menu title templates and a weekend switch, and builds the screen that edits them.
 * getMenuTitle picks one of four stored templates by a numeric source and expands its placeholders
 * through CustomizeActivity.replacePatterns. onCreateFinished shows sample placeholder values and
 * text inputs whose defaults are the same constants the getter falls back on, so both stay
 * consistent.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.settings.AbstractSettingsActivity;
import com.dranotro.utils.ext.settings.EntryGroup;

import org.threeten.bp.LocalDate;

public class FlavorSettingsActivity extends AbstractSettingsActivity {
    private static final String KEY_WEEKLY_TITLE            = "com.dranotro.menu.KEY_WEEKLY_TITLE";
    private static final String KEY_DAILY_TITLE1            = "com.dranotro.menu.KEY_DAILY_TITLE1";
    private static final String KEY_DAILY_TITLE2            = "com.dranotro.menu.KEY_DAILY_TITLE2";
    private static final String KEY_SHOW_WEEKEND            = "com.dranotro.menu.KEY_SHOW_WEEKEND";
    private static final String KEY_WEEKLY_ROLLING_TITLE    = "com.dranotro.menu.KEY_WEEKLY_ROLLING_TITLE";

    private static final String sDefaultValueWeekly         = "Kalenderwoche #KW# / #YEAR#";
    private static final String sDefaultValueDaily1         = "SPEISEPLAN \u2022 #DAY#";
    private static final String sDefaultValueDaily2         = "ÖFFNUNGSZEITEN \u2022 10:00 - 14:00 UHR";
    private static final String sDefaultValueWeeklyRolling  = "SPEISEPLAN ab #DAY#";

    /**
     * Source 0 is the weekly title, 1 and 2 are the two daily titles, and 3 is the rolling weekly
     * title. Any other value returns null before any pattern replacement, so callers must handle
     * null. With the stored default for source 3, the result is SPEISEPLAN ab followed by date
     * formatted with the shared day formatter.
     */
    public static String getMenuTitle(Context context, int source, LocalDate date) {
        SharedPreferences prefs = LibUtils.getPreferences(context);

        String result;
        switch (source) {
            case 0:
                result = prefs.getString(KEY_WEEKLY_TITLE, sDefaultValueWeekly);
                break;
            case 1:
                result = prefs.getString(KEY_DAILY_TITLE1, sDefaultValueDaily1);
                break;
            case 2:
                result = prefs.getString(KEY_DAILY_TITLE2, sDefaultValueDaily2);
                break;
            case 3:
                result = prefs.getString(KEY_WEEKLY_ROLLING_TITLE, sDefaultValueWeeklyRolling);
                break;
            default:
                return null;
        }

        result = CustomizeActivity.replacePatterns(context, result, date);
        return result;
    }

    public static boolean isShowWeekend(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_WEEKEND, false);
    }

    @Override
    protected int getTitleResId() {
        return R.string.flavor_settings;
    }

    @Override
    protected void onCreateFinished() {
        LocalDate date = LocalDate.now();

        EntryGroup group;

        group = getNewGroup();
        group.addBoolean(R.string.show_weekend, KEY_SHOW_WEEKEND, false);

        group = getNewGroup();
        // Sample values for #DAY#, #WEEK#, #KW# and #YEAR#, in that order, computed from today so
        // the user can see what each placeholder will become in the titles below.
        group.addTextLeft(R.string.header_title_pattern, CustomizeActivity.getPatternDay(this, date), CustomizeActivity.getPatternWeek(this, date),
                CustomizeActivity.getPatternKW(this, date), CustomizeActivity.getPatternYear(date));
        group.addInputLarge(R.string.title_daily_1, KEY_DAILY_TITLE1, InputType.TYPE_CLASS_TEXT, sDefaultValueDaily1);
        group.addInputLarge(R.string.title_daily_2, KEY_DAILY_TITLE2, InputType.TYPE_CLASS_TEXT, sDefaultValueDaily2);
        group.addInputLarge(R.string.title_weekly, KEY_WEEKLY_TITLE, InputType.TYPE_CLASS_TEXT, sDefaultValueWeekly);
        group.addInputLarge(R.string.title_weekly_rolling, KEY_WEEKLY_ROLLING_TITLE, InputType.TYPE_CLASS_TEXT, sDefaultValueWeeklyRolling);
    }
}
