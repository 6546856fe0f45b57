/*
 * Stores and reads the app's customization preferences and builds the settings screen that edits
 * them. The static getters read SharedPreferences under the KEY_ constants, and onCreateFinished
 * registers entries under the same keys with the same defaults, so each default must be changed in
 * both places together. Text templates containing #DAY#, #WEEK#, #KW# or #YEAR# are expanded from
 * a given date by replacePatterns, using one cached locale-aware day formatter. The two edit
 * buttons open TranslateActivity on stored translations that getHeaderTitle and getErrorEmpty
 * later read back.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.settings.AbstractSettingsActivity;
import com.dranotro.utils.ext.settings.EntryGroup;
import com.dranotro.utils.ext.translation.TranslateActivity;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.Calendar;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class CustomizeActivity extends AbstractSettingsActivity {
    private static final String KEY_DEFAULT_LANGUAGE        = "com.dranotro.menu.DEFAULT_LANGUAGE";
    private static final String KEY_AUTO_RESET_LANGUAGE     = "com.dranotro.menu.AUTO_RESET_LANGUAGE";

    private static final String KEY_SHOW_JUST_CONTAINED     = "com.dranotro.menu.SHOW_JUST_CONTAINED";
    private static final String KEY_SHOW_DAILY_ALLERGENS    = "com.dranotro.menu.SHOW_DAILY_ALLERGENS";
    private static final String KEY_SHOW_DAILY_ALLERGENS_TIME = "com.dranotro.menu.SHOW_DAILY_ALLERGENS_TIME";

    private static final String KEY_HIDE_BRAND              = "com.dranotro.menu.HIDE_BRAND";
    private static final String KEY_HEADER_TITLE            = "com.dranotro.menu.HEADER_TITLE_TRANSLATIONS";
    private static final String KEY_ERROR_EMPTY             = "com.dranotro.menu.ERROR_EMPTY";

    private static final String KEY_SHOW_DETAILS_DIALOG     = "com.dranotro.menu.SHOW_DETAILS_DIALOG";
    private static final String KEY_SHOW_DETAILS_TRACES     = "com.dranotro.menu.SHOW_DETAILS_TRACES";
    private static final String KEY_SHOW_DETAILS_NUTRITION_FACTS = "com.dranotro.menu.SHOW_DETAILS_NUTRITION_FACTS";
    private static final String KEY_SHOW_DETAILS_RATINGS    = "com.dranotro.menu.SHOW_DETAILS_RATINGS";
    private static final String KEY_SHOW_DETAILS_RATINGS_MOCK = "com.dranotro.menu.SHOW_DETAILS_RATINGS_MOCK";

    /**
     * Languages offered as the default language. toString gives the language's name in the
     * device's current locale, so on an English device de shows as German, while name() gives the
     * code that getDefaultLanguage uses as its fallback.
     */
    private enum Language {
        de, en;

        @Override
        public String toString() {
            return new Locale(name()).getDisplayLanguage();
        }
    }

    /**
     * Cache for the day formatter; both fields are written only inside a block locked on
     * LOCK_DAY_FORMATTER, and sDayFormatterLocale records the default locale that the formatter
     * was built under.
     */
    private static final Object LOCK_DAY_FORMATTER = new Object();
    private static DateTimeFormatter sDayFormatter;
    private static Locale sDayFormatterLocale;

    /**
     * Builds a Locale from the stored language code, or from de when nothing is stored.
     */
    public static Locale getDefaultLanguage(SharedPreferences prefs) {
        return new Locale(prefs.getString(KEY_DEFAULT_LANGUAGE, Language.de.name()));
    }

    public static boolean isAutoResetLanguage(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_AUTO_RESET_LANGUAGE, true);
    }

    /**
     * Rebuilds the formatter when none exists yet or the default locale has changed since it was
     * built, because its pattern comes from the date_pattern string resource, which can differ per
     * locale; otherwise every call reuses the cached instance.
     */
    public static DateTimeFormatter getDayFormatter(Context context) {
        synchronized (LOCK_DAY_FORMATTER) {
            if (sDayFormatter == null || !Locale.getDefault().equals(sDayFormatterLocale)) {
                sDayFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.date_pattern));
                sDayFormatterLocale = Locale.getDefault();
            }
        }

        return sDayFormatter;
    }

    public static String getPatternDay(Context context, LocalDate date) {
        return date.format(getDayFormatter(context));
    }

    /**
     * Formats the Monday to Friday span around date. DayOfWeek ordinals run from MONDAY = 0 to
     * SUNDAY = 6, so subtracting the ordinal lands on Monday and adding 4 minus the ordinal lands
     * on Friday. For a Wednesday (ordinal 2) that is minus 2 and plus 2 days; for a Sunday
     * (ordinal 6) Friday is 2 days earlier.
     */
    public static String getPatternWeek(Context context, LocalDate date) {
        DateTimeFormatter formatter = getDayFormatter(context);

        String monday = formatter.format(date.minusDays(date.getDayOfWeek().ordinal()));
        String friday = formatter.format(date.plusDays(DayOfWeek.FRIDAY.ordinal() - date.getDayOfWeek().ordinal()));

        return context.getString(R.string.title_week, monday, friday);
    }

    /**
     * Converts the date's local midnight to epoch milliseconds so that a Calendar can report the
     * week number. Calendar.getInstance uses the default locale, so the first day of the week and
     * the rule for week 1 follow that locale.
     */
    public static String getPatternKW(Context context, LocalDate date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000);

        return context.getString(R.string.title_kw, cal.get(Calendar.WEEK_OF_YEAR));
    }

    public static String getPatternYear(LocalDate date) {
        return String.valueOf(date.getYear());
    }

    /**
     * Reads the header title translation for the current language through TranslateUtils, passing
     * the translations_header_title resource along with the key, then expands its placeholders for
     * date.
     */
    public static String getHeaderTitle(Context context, LocalDate date) {
        String result = TranslateUtils.getTranslation(App.from(context), KEY_HEADER_TITLE, R.string.translations_header_title);
        return replacePatterns(context, result, date);
    }

    /**
     * Replaces every occurrence of each placeholder, and computes a value only when the text
     * contains its placeholder, so a template with only #YEAR# never formats a day. replaceAll
     * treats each placeholder as a regular expression; this works because # has no special meaning
     * in a pattern.
     */
    public static String replacePatterns(Context context, String result, LocalDate date) {
        if (result.contains("#DAY#"))
            result = result.replaceAll("#DAY#", getPatternDay(context, date));
        if (result.contains("#WEEK#"))
            result = result.replaceAll("#WEEK#", getPatternWeek(context, date));
        if (result.contains("#KW#"))
            result = result.replaceAll("#KW#", getPatternKW(context, date));
        if (result.contains("#YEAR#"))
            result = result.replaceAll("#YEAR#", getPatternYear(date));
        return result;
    }

    /**
     * Returns false when the feature is off. Otherwise it returns true while the cut-off time on
     * date is still in the future. The cut-off comes from the mapping when its
     * ShowDailyAllergensTime is non-empty, and otherwise from preferences with 11:00 as the
     * default. With 11:00 and today's date the result is true at 10:59 and false from 11:00 on;
     * for any later date it is true. LocalTime.parse throws if the time string is not in a form
     * such as HH:mm.
     */
    public static boolean isShowDailyAllergens(Context context, Mapping mapping, LocalDate date) {
        SharedPreferences prefs = LibUtils.getPreferences(context);

        boolean result;
        if (!isShowDailyAllergensEnabled(prefs)) {
            result = false;
        } else {
            String time;
            if (mapping != null && !TextUtils.isEmpty(mapping.ShowDailyAllergensTime))
                time = mapping.ShowDailyAllergensTime;
            else
                time = prefs.getString(KEY_SHOW_DAILY_ALLERGENS_TIME, "11:00");

            LocalDateTime ldt = LocalTime.parse(time).atDate(date);
            result = ldt.isAfter(LocalDateTime.now());
        }

        return result;
    }

    public static boolean isShowDailyAllergensEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_DAILY_ALLERGENS, BuildConfig.DEFAULT_SHOW_DAILY_ALLERGENS);
    }

    public static String getShowDailyAllergensTime(SharedPreferences prefs) {
        return prefs.getString(KEY_SHOW_DAILY_ALLERGENS_TIME, "11:00");
    }

    /**
     * Expands only #DAY# in the empty-menu message; #WEEK#, #KW# and #YEAR# stay as literal text
     * here.
     */
    public static String getErrorEmpty(Context context, LocalDate date) {
        String result = TranslateUtils.getTranslation(App.from(context), KEY_ERROR_EMPTY, R.string.translations_error_empty);

        if (result.contains("#DAY#"))
            result = result.replaceAll("#DAY#", getPatternDay(context, date));

        return result;
    }

    public static boolean isShowJustContained(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_JUST_CONTAINED, BuildConfig.DEFAULT_SHOW_JUST_CONTAINED);
    }

    public static boolean isShowDetailsDialog(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_DETAILS_DIALOG, BuildConfig.DEFAULT_SHOW_DETAILS_DIALOG);
    }

    public static boolean isShowDetailsTraces(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_DETAILS_TRACES, false);
    }

    public static boolean isShowDetailsRatings(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_DETAILS_RATINGS, false);
    }

    public static boolean isShowDetailsRatingsMock(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_DETAILS_RATINGS_MOCK, false);
    }

    public static boolean isShowDetailsNutritionFacts(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SHOW_DETAILS_NUTRITION_FACTS, BuildConfig.DEFAULT_SHOW_NUTRITION_FACTS);
    }

    public static boolean isHideBrand(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_HIDE_BRAND, false);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.customize;
    }

    @Override
    protected void onCreateFinished() {
        LocalDate date = LocalDate.now();

        EntryGroup group = getNewGroup();
        group.addEnum(R.string.default_language, KEY_DEFAULT_LANGUAGE, Language.values(), Language.de);
        group.addBoolean(R.string.auto_reset_language, KEY_AUTO_RESET_LANGUAGE, true);

        group = getNewGroup();
        // These defaults repeat those in isShowJustContained and isShowDailyAllergensEnabled, and
        // 11:00 matches getShowDailyAllergensTime and isShowDailyAllergens.
        group.addBoolean(R.string.show_just_contained, KEY_SHOW_JUST_CONTAINED, BuildConfig.DEFAULT_SHOW_JUST_CONTAINED);
        group.addBoolean(R.string.show_daily_allergens, KEY_SHOW_DAILY_ALLERGENS, BuildConfig.DEFAULT_SHOW_DAILY_ALLERGENS);
        group.addTime(R.string.show_daily_allergens_time, KEY_SHOW_DAILY_ALLERGENS_TIME, "11:00");

        group = getNewGroup();
        // Shows today's date formatted as #DAY# would be, as a sample for the empty-menu text.
        group.addTextLeft(R.string.error_empty_pattern, getPatternDay(this, date));
        group.addButton(R.string.error_empty, R.string.edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditErrorEmptyClick();
            }
        });
        // The header title editor is offered only when HAS_CUSTOM_TITLE is set, but getHeaderTitle
        // itself does not check this flag.
        if (BuildConfig.HAS_CUSTOM_TITLE) {
            group.addButton(R.string.header_title, R.string.edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditHeaderTitleClick();
                }
            });
        }

        group = getNewGroup();
        group.addBoolean(R.string.show_details_dialog, KEY_SHOW_DETAILS_DIALOG, BuildConfig.DEFAULT_SHOW_DETAILS_DIALOG);
        // Extra options only for the special all-access account
        if (TextUtils.equals(AccountUtils.from(this).getUsername(), "exampleAll")) {
            group.addBoolean(R.string.show_details_traces, KEY_SHOW_DETAILS_TRACES, false);
            group.addBoolean(R.string.show_details_ratings, KEY_SHOW_DETAILS_RATINGS, false);
            group.addBoolean(R.string.show_details_ratings_mock, KEY_SHOW_DETAILS_RATINGS_MOCK, false);
            group.addBoolean(R.string.show_details_nutrition_facts, KEY_SHOW_DETAILS_NUTRITION_FACTS, BuildConfig.DEFAULT_SHOW_NUTRITION_FACTS);

            group.addBoolean(R.string.hide_brand, KEY_HIDE_BRAND, false);
        }
    }

    /*
     * Events
     */

    void onEditHeaderTitleClick() {
        // Opens the translation editor for the text stored under KEY_HEADER_TITLE, the key that
        // getHeaderTitle reads. The error-empty editor below uses KEY_ERROR_EMPTY for
        // getErrorEmpty and passes -1 for both trailing numbers instead of 40 and 2.
        TranslateActivity.show(this, R.string.header_title_long, R.string.translations_header_title, KEY_HEADER_TITLE,
                40, 2);
    }

    void onEditErrorEmptyClick() {
        TranslateActivity.show(this, R.string.error_empty_header, R.string.translations_error_empty, KEY_ERROR_EMPTY,
                -1, -1);
    }
}
