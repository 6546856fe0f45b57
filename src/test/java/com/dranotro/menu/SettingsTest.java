/*
 * Robolectric tests for the admin, settings, templates, customize and log screens. Each test
 * builds an activity, works its views as a user would, then checks the result through the static
 * getters, the account or a newly built screen. entry() and find() locate a settings entry by its
 * visible title with a depth-first search of the content view. clickRow() clicks a list row and
 * returns the dialog it opens. setUp runs AsyncTasks inline, logs into the mock account and takes
 * the same preference store that the screens write to.
 */
package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.LogActivity;
import com.dranotro.utils.ext.SettingsUtils;
import com.dranotro.utils.ext.translation.TranslateActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private TestApp mApp;
    private AccountUtils mAccount;
    /**
     * Preferences read by the static getters; also written directly to store a slot in the older
     * template format.
     */
    private SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = (TestApp) RuntimeEnvironment.getApplication();
        mAccount = mApp.logInOnMock();
        mPrefs = LibUtils.getPreferences(mApp);
    }

    /** ButterKnife's click debouncing is static; it is enabled again by a post that must run. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the entry whose title is the given string: the title's row, or a Switch. */
    private static View entry(Activity activity, int titleResId) {
        // If no text matches, title is null and the getParent call throws NullPointerException.
        View title = find(activity.findViewById(R.id.settings_content), activity.getString(titleResId));
        // A Switch carries its own title, so it is the entry itself. Any other title is resolved
        // to its parent, where the tests look up the input, spinner or button by id.
        return title instanceof Switch ? title : (View) title.getParent();
    }

    /**
     * Searches depth first, children in order, and returns the first TextView whose text equals
     * the string, or null. A Switch is a TextView, so its label matches too.
     */
    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog clickRow(ListView list, int position) {
        // Clicks the row, runs what the click posted, then returns the latest dialog. If the click
        // opened no dialog, that is an older one.
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void adminButtonsOpenTheirScreens() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        int[] buttons = {R.id.admin_settings, R.id.admin_customize, R.id.admin_flavor_settings};
        Class<?>[] screens = {SettingsActivity.class, CustomizeActivity.class, FlavorSettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // screen its own button started.
            admin.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsEntriesAreReadBackByTheirGetters() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) entry(settings, R.string.launcher_starts_terminal)).setChecked(true);
        ((EditText) entry(settings, R.string.auto_reset).findViewById(R.id.entry_text_input)).setText("45");
        ((EditText) entry(settings, R.string.enter_admin_password).findViewById(R.id.entry_text_input)).setText("1234");
        ((Switch) entry(settings, R.string.auto_dismiss)).setChecked(false);
        ((Spinner) entry(settings, R.string.content_delivery_type).findViewById(R.id.entry_spinner_values)).setSelection(0);
        // Runs posted work before the getters read the values.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SettingsActivity.getLauncherStartsTerminal(mPrefs));
        assertEquals(45, SettingsActivity.getAutoReset(mPrefs));
        assertEquals("1234", SettingsUtils.getAdminPassword(mApp));
        // Auto dismiss switched off reads back as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, SettingsUtils.getAutoDismissInterval(mApp));
        assertEquals(0, SettingsActivity.getContentDeliveryType(mPrefs));
        // not a number: the default
        ((EditText) entry(settings, R.string.auto_reset).findViewById(R.id.entry_text_input)).setText("x");
        // The getter reads right after setText with no idle, so the text reaches the preferences
        // at once; text that is not a number reads back as 30.
        assertEquals(30, SettingsActivity.getAutoReset(mPrefs));

        // reopened, the screen shows what was stored
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A newly built screen fills its entries from the stored preferences.
        assertTrue(((Switch) entry(settings, R.string.launcher_starts_terminal)).isChecked());
        assertEquals(0, ((Spinner) entry(settings, R.string.content_delivery_type).findViewById(R.id.entry_spinner_values)).getSelectedItemPosition());
    }

    @Test
    public void installationDetailsAndMissingTeamViewer() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        entry(settings, R.string.installation).findViewById(R.id.entry_button_label).performClick();
        // The installation dialog holds a container whose first child is the details text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_holder)).getChildAt(0);
        TextView details = (TextView) scroll.getChildAt(0);
        // Each detail is a label, padding and a value on its own line.
        assertTrue(details.getText().toString().contains("Version-Code:  65\n"));
        assertTrue(details.getText().toString().contains("Filial-Id:     1"));

        entry(settings, R.string.team_viewer).findViewById(R.id.entry_button_label).performClick();
        // Confirming without the remote-support app installed shows the error toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(settings.getString(R.string.team_viewer_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingACardInEditMenusDropsItFromAdmin() {
        EditMenusActivity edit = Robolectric.buildActivity(EditMenusActivity.class).setup().get();
        // Row 0 opens the first card. Marking it hidden and confirming leaves only card 2 visible.
        Dialog dialog = clickRow((ListView) edit.findViewById(android.R.id.list), 0);
        dialog.findViewById(R.id.edit_menus_hidden).performClick();
        dialog.findViewById(R.id.dialog_button_positive).performClick();

        assertEquals(1, mAccount.getVisibleCards().length);
        assertEquals(2, mAccount.getVisibleCards()[0].Id);
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        ListView list = admin.findViewById(R.id.admin_target_list);
        // In the admin list, the first target then shows the not-assigned text.
        assertEquals(admin.getString(R.string.not_assigned), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void templateSlotsAreAddedEditedAndReset() {
        TemplatesActivity templates = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
        ListView list = templates.findViewById(android.R.id.list);
        // Eight rows before any change; the reset further down returns to this count.
        assertEquals(8, list.getAdapter().getCount());

        // a new slot at a time that is taken
        Dialog dialog = clickRow(list, 7);
        // The time picker is the first child of the dialog's custom holder.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(R.id.dialog_custom_holder)).getChildAt(0);
        picker.setCurrentHour(14);
        picker.setCurrentMinute(0);
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        // 14:00 is already taken, so a toast explains and the same dialog stays open, where 18:00
        // is then accepted.
        assertEquals(templates.getString(R.string.template_slot_duplicate_time), ShadowToast.getTextOfLatestToast());
        picker.setCurrentHour(18);
        dialog.findViewById(R.id.dialog_button_positive).performClick();

        // its first entry follows; a duration of 0 is refused
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.assign_duration)).setText("0");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        // Zero seconds is refused. The same dialog then takes the third template and 20 s.
        assertEquals(templates.getString(R.string.template_slot_entry_invalid_duration), ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.assign_template)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.assign_duration)).setText("20");
        dialog.findViewById(R.id.dialog_button_positive).performClick();

        List<TemplateSlot> slots = mAccount.getAllTemplates();
        // Index 2 holds the new 18:00 slot, after the two existing ones.
        assertEquals(3, slots.size());
        assertEquals(LocalTime.of(18, 0), slots.get(2).Time);
        assertEquals(templates.getResources().getStringArray(R.array.ui_templates)[2], slots.get(2).Entries.get(0).Template);
        assertEquals(20, slots.get(2).Entries.get(0).Duration);

        // edit the first slot's entry
        dialog = clickRow(list, 1);
        ((EditText) dialog.findViewById(R.id.assign_duration)).setText("90");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        // Row 1 opens the entry of the first slot, and its duration becomes 90.
        assertEquals(90, mAccount.getAllTemplates().get(0).Entries.get(0).Duration);

        templates.findViewById(R.id.templates_reset).performClick();
        // Reset brings back two slots and the original eight rows.
        assertEquals(2, mAccount.getAllTemplates().size());
        assertEquals(8, list.getAdapter().getCount());

        // a slot stored in the older date-time format keeps its time of day
        mPrefs.edit().putString("com.dranotro.menu.TEMPLATES", "[{\"Time\":\"1970-01-01T06:30:00.000\"}]").commit();
        // A time stored as a full date-time in the older format is read back as its time of day,
        // 06:30.
        assertEquals(LocalTime.of(6, 30), mAccount.getAllTemplates().get(0).Time);
    }

    @Test
    public void translatedErrorTextIsStoredAsJson() {
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        entry(customize, R.string.error_empty).findViewById(R.id.entry_button_label).performClick();
        // The error-text button starts the translation screen, and its intent is passed to a new
        // TranslateActivity.
        Intent intent = shadowOf(customize).getNextStartedActivity();
        TranslateActivity translate = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        ViewGroup container = translate.findViewById(R.id.translate_container);
        // Two rows, one per language; the first shows the German default text.
        assertEquals(2, container.getChildCount());
        assertEquals("Am #DAY# gibt es kein Menü.", ((TextView) container.getChildAt(0).findViewById(R.id.translate_translation)).getText().toString());
        ((TextView) container.getChildAt(1).findViewById(R.id.translate_translation)).setText("Empty on #DAY#");
        // The header button stores the translations as JSON keyed by language code.
        translate.findViewById(R.id.header_button).performClick();

        assertTrue(mPrefs.getString("com.dranotro.menu.ERROR_EMPTY", "").contains("\"en\":\"Empty on #DAY#\""));
        // #DAY# is replaced by the date as day, month and year, separated by dots.
        assertEquals("Empty on 01.02.2027", CustomizeActivity.getErrorEmpty(mApp, LocalDate.of(2027, 2, 1)));

        // the header title's editor is offered only in a flavor with a custom title
        assertEquals(BuildConfig.HAS_CUSTOM_TITLE, find(customize.findViewById(R.id.settings_content), customize.getString(R.string.header_title)) != null);
    }

    @Test
    public void flavorSettingsAreReadBack() {
        FlavorSettingsActivity flavor = Robolectric.buildActivity(FlavorSettingsActivity.class).setup().get();
        ((Switch) entry(flavor, R.string.show_weekend)).setChecked(true);
        ((EditText) entry(flavor, R.string.title_weekly).findViewById(R.id.entry_text_input)).setText("Woche #KW#");
        assertTrue(FlavorSettingsActivity.isShowWeekend(mPrefs));
        // #KW# is compared with getPatternKW for the same date, so the check does not depend on
        // any week number.
        assertEquals("Woche " + CustomizeActivity.getPatternKW(mApp, LocalDate.of(2027, 2, 1)),
                FlavorSettingsActivity.getMenuTitle(mApp, 0, LocalDate.of(2027, 2, 1)));
    }

    @Test
    public void logViewerShowsAndResetsTheLog() {
        L.w("a line for the log viewer");
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertTrue(((TextView) log.findViewById(R.id.log_text)).getText().toString().contains("a line for the log viewer"));
        // Reset empties both the shown text and the stored log content.
        log.findViewById(R.id.log_reset).performClick();
        assertEquals("", ((TextView) log.findViewById(R.id.log_text)).getText().toString());
        assertFalse(L.getLogContent().contains("a line for the log viewer"));
    }
}
