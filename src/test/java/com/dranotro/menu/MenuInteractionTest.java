/*
 * Drives the menu screen showing a single touch template on the mock backend and checks what taps
 * open. That covers product details with ratings, a category's product list, the allergen filter
 * and its tint, help with hidden system bars, the language switch, the admin password prompt, and
 * the timers that close dialogs and reset the language. setUp enables the details dialog and its
 * ratings through preferences, sets the admin password, and gives the account one template slot
 * starting at midnight. cell finds views in the first category cell of the day grid, and latest
 * idles the looper before returning the newest dialog. tearDown restores the US default locale
 * because Locale.setDefault changes it for the whole JVM.
 */
package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.content.TemplateSlotEntry;
import com.dranotro.menu.dialogs.DetailsDialog;
import com.dranotro.menu.dialogs.FilterDialog;
import com.dranotro.menu.dialogs.HelpDialog;
import com.dranotro.menu.dialogs.ProductsDialog;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.widgets.ProductView;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.dialogs.InputDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuInteractionTest {
    private TestApp mApp;
    private MenuActivity mMenu;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = (TestApp) RuntimeEnvironment.getApplication();
        AccountUtils account = mApp.logInOnMock();
        mApp.useBackend("Mock", null);
        LibUtils.getPreferences(mApp).edit()
                .putBoolean("com.dranotro.menu.SHOW_DETAILS_DIALOG", true)
                .putBoolean("com.dranotro.menu.SHOW_DETAILS_RATINGS", true)
                .putString("com.dranotro.tablet.ADMIN_PASSWORD", "1234").commit();
        TemplateSlot slot = new TemplateSlot();
        slot.Time = org.threeten.bp.LocalTime.MIDNIGHT;
        slot.Entries = new ArrayList<>();
        TemplateSlotEntry entry = new TemplateSlotEntry();
        entry.Template = "template_tageskarte_touch";
        entry.Duration = 600;
        slot.Entries.add(entry);
        // Stored before the activity is built so the screen starts with this template.
        account.setTemplates(Collections.singletonList(slot));
        mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int id) {
        // Every lookup goes through the touch day grid's category_01 cell, whose product view is
        // the first product shown.
        return mMenu.findViewById(R.id.template_day_grid_touch).findViewById(R.id.category_01).findViewById(id);
    }

    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void productTapShowsItsDetailsAndRatingsArePostedAndListed() {
        cell(R.id.product).performClick();
        Dialog details = latest();
        assertTrue(details instanceof DetailsDialog);
        ViewPager pager = details.findViewById(R.id.pager);
        // allergens, additives, recipe, ratings, nutrition facts
        assertEquals(5, pager.getAdapter().getCount());
        ViewGroup allergens = details.findViewById(R.id.details_allergens_table);
        // a header, the 14 allergens and the sub-allergens of gluten
        assertEquals(16, allergens.getChildCount());

        // Index 3 is the ratings page in the order listed above.
        pager.setCurrentItem(3);
        ListView ratings = details.findViewById(R.id.details_ratings_list);
        // The mock holds two ratings for this product.
        assertEquals(2, ratings.getAdapter().getCount());
        ((RatingBar) details.findViewById(R.id.details_ratings_rating)).setRating(4);
        ((EditText) details.findViewById(R.id.details_ratings_comment)).setText("Fein");
        details.findViewById(R.id.details_ratings_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // A successful post clears the comment field.
        assertEquals("", ((EditText) details.findViewById(R.id.details_ratings_comment)).getText().toString());
    }

    @Test
    public void categoryTapListsItsProductsAndOneOpensItsDetails() {
        cell(R.id.title).performClick();
        Dialog products = latest();
        assertTrue(products instanceof ProductsDialog);
        // The title is the category's name, and the list holds its two products. Tapping row 1
        // opens that product's details.
        assertEquals("Tagesgericht", ((TextView) products.findViewById(R.id.products_title)).getText().toString());
        ListView list = products.findViewById(R.id.products_list);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(latest() instanceof DetailsDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterTintsTheProductsItExcludes() {
        ProductView product = (ProductView) cell(R.id.product);
        // Native graphics mode renders real pixels, and the product is drawn into a bitmap of its
        // own size before and after filtering.
        Bitmap before = Bitmap.createBitmap(product.getWidth(), product.getHeight(), Bitmap.Config.ARGB_8888);
        product.draw(new Canvas(before));

        // The click handler is called directly with no view.
        mMenu.onFilterClick(null);
        Dialog filter = latest();
        assertTrue(filter instanceof FilterDialog);
        // the first row of the allergens page: gluten, which today's first product holds
        ViewGroup grid = filter.findViewById(R.id.filter_grid);
        grid.getChildAt(0).findViewById(R.id.allergen_name).performClick();
        filter.findViewById(R.id.filter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Applying the filter closes its dialog.
        assertFalse(filter.isShowing());

        Bitmap after = Bitmap.createBitmap(product.getWidth(), product.getHeight(), Bitmap.Config.ARGB_8888);
        product.draw(new Canvas(after));
        // Pixel (1,1) is transparent before. Afterwards it must equal the filtered color, compared
        // as a number within the given delta rather than exactly.
        assertEquals(0, before.getPixel(1, 1));
        assertEquals(mApp.getColor(R.color.product_filtered), after.getPixel(1, 1), 0x02020202);
    }

    @Test
    public void aFilterRowRecycledFromTheNutsShowsNoneOfTheirSubAllergens() {
        mMenu.onFilterClick(null);
        GridView grid = latest().findViewById(R.id.filter_grid);
        // position 1 is the right column's first row, nuts with their eight kinds; 2 is crustaceans
        ViewGroup row = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        // Passing the nuts row back as convertView recycles it, and every child after the first
        // must then be hidden.
        row = (ViewGroup) grid.getAdapter().getView(2, row, grid);
        for (int i = 1; i < row.getChildCount(); i++) {
            assertEquals(View.GONE, row.getChildAt(i).getVisibility());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void priceAndAllergenAreDrawnInsideTheProductInAWindowCapture() {
        // as the daily screenshot draws the window: the canvas is the window's, not the view's
        View window = mMenu.getWindow().getDecorView();
        // The whole decor view is drawn, and the product's position in the window bounds the scan
        // below.
        Bitmap capture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(capture));
        View product = cell(R.id.product);
        int[] at = new int[2];
        product.getLocationInWindow(at);
        Bitmap gluten = BitmapFactory.decodeResource(mApp.getResources(), R.drawable.ic_allergen_0);
        // The colour at the centre of the gluten icon serves as the marker for the allergen.
        int glutenColor = gluten.getPixel(gluten.getWidth() / 2, gluten.getHeight() / 2);
        boolean price = false, allergen = false;
        // A single pixel inside the product's bounds with the price highlight colour, or with the
        // icon colour, is enough to show that each was drawn there.
        for (int x = at[0]; x < at[0] + product.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + product.getHeight(); y++) {
                price |= capture.getPixel(x, y) == mApp.getColor(R.color.text_product_highlight);
                allergen |= capture.getPixel(x, y) == glutenColor;
            }
        }
        assertTrue(price);
        assertTrue(allergen);
    }

    @Test
    public void helpOpensAndTheFlagSwitchesTheLanguage() {
        mMenu.onHelpClick(null);
        Dialog help = latest();
        assertTrue(help instanceof HelpDialog);
        // allergens, additives, law
        assertEquals(3, ((ViewPager) help.findViewById(R.id.pager)).getAdapter().getCount());
        // the user swipes the bars in; the dialog hides them again
        View decor = help.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        // The dialog's listener sets hide-navigation again.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // Each test starts in English, which tearDown restores.
        assertEquals("en", Locale.getDefault().getLanguage());
        mMenu.onLanguageClick(null);
        // One call switches to German and a second switches back.
        assertEquals("de", Locale.getDefault().getLanguage());
        // the screen that the switch recreated shows German texts
        mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        mMenu.onHelpClick(null);
        // The first help page title is now in German.
        assertEquals("Allergene", ((ViewPager) latest().findViewById(R.id.pager)).getAdapter().getPageTitle(0).toString());
        mMenu.onLanguageClick(null);
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    /**
     * Five taps in a row on the silent close control open the admin password dialog.
     */
    private InputDialog fiveTaps() {
        View silentClose = mMenu.findViewById(R.id.silent_close);
        for (int i = 0; i < 5; i++) {
            silentClose.performClick();
        }
        return (InputDialog) latest();
    }

    @Test
    public void silentCloseAsksForTheAdminPassword() {
        InputDialog dialog = fiveTaps();
        ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_custom_holder)).getChildAt(0)).setText("wrong");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(mApp.getString(R.string.authorization_failed), ShadowToast.getTextOfLatestToast());
        // A wrong password only shows a toast and starts nothing.
        assertEquals(null, shadowOf(mMenu).getNextStartedActivity());

        dialog = fiveTaps();
        ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_custom_holder)).getChildAt(0)).setText("1234");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(AdminActivity.class.getName(), shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
        // The right password opens the admin screen and finishes the menu.
        assertTrue(mMenu.isFinishing());
    }

    @Test
    public void autoDismissAndAutoResetCloseDialogsAndResetTheLanguage() {
        // The reset is set to 600 so that within the 61 s idled below only the dismiss timer
        // fires.
        LibUtils.getPreferences(mApp).edit().putString("com.dranotro.menu.AUTO_RESET", "600").commit();
        mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        mMenu.onHelpClick(null);
        Dialog help = latest();
        // the auto dismiss interval, 60 s by default
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(help.isShowing());

        String language = Locale.getDefault().getLanguage();
        // The current language becomes the default, and the reset drops to 30. After switching
        // away, the reset comes due within the 31 s idled below and brings that language back.
        LibUtils.getPreferences(mApp).edit().putString("com.dranotro.menu.DEFAULT_LANGUAGE", language)
                .putString("com.dranotro.menu.AUTO_RESET", "30").commit();
        mMenu.onLanguageClick(null);
        assertNotEquals(language, Locale.getDefault().getLanguage());
        // the activity that the language switch recreated
        mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        mMenu.onHelpClick(null);
        help = latest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The reset also closes open dialogs, as the help dialog shows.
        assertFalse(help.isShowing());
        assertEquals(language, Locale.getDefault().getLanguage());
    }
}
