/*
 * Drives the admin screen under Robolectric on the mock backend that the test application logs
 * into. Each test builds the activity, clicks its views and checks one of these: the list of UI
 * targets, the category assignment dialog, the mappings stored in the account, a refresh against a
 * local mock server, or the logout. setUp makes paused AsyncTasks run inline and idles the main
 * looper, so the work started by a click has finished before the assertions run. Tests change
 * cards or mappings through mAccount and then build a new activity so that it reads the change.
 */
package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.CategoryStub;
import com.dranotro.menu.content.Login;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.ext.backend.Api;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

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

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    private AdminActivity mActivity;
    private AccountUtils mAccount;

    @Before
    public void setUp() throws Exception {
        // The background half of each AsyncTask runs on the calling thread during the click; its
        // results reach the UI once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The screen needs a logged-in account holding the mock's cards and mappings, so the login
        // comes before the activity is built.
        mAccount = ((TestApp) RuntimeEnvironment.getApplication()).logInOnMock();
        mActivity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // Lets work posted while the activity starts run before any test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife's click debouncing is static; it is enabled again by a post that must run. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void targetListShowsEveryTargetWithItsAssignment() {
        ListView list = mActivity.findViewById(R.id.admin_target_list);
        // The list has twelve targets. Row 0 (category_01) comes mapped from the mock login, while
        // row 11 (category_12) starts unassigned.
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tagesgericht", ((TextView) row.findViewById(R.id.category_ui_target)).getText().toString());
        // An assigned row shows the card's title and the category's name joined by an en dash.
        assertEquals("Lunch menu – Tagesgericht", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        View unassigned = list.getAdapter().getView(11, null, list);
        assertEquals(mActivity.getString(R.string.not_assigned), ((TextView) unassigned.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void nextOpensTheMenuScreen() {
        mActivity.findViewById(R.id.admin_next).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // Moving on to the menu keeps the account logged in.
        assertTrue(AccountUtils.from(mActivity).isLoggedIn());
    }

    /**
     * Clicks a row and returns the newest dialog, after idling so that a dialog shown from posted
     * work exists. When the row shows a toast instead, the result is whatever dialog was shown
     * last, and callers ignore it.
     */
    private Dialog clickTarget(int position) {
        ListView list = mActivity.findViewById(R.id.admin_target_list);
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A linear scan over the account's mappings by UI target id. A null result means the target is
     * unassigned, which the tests assert directly.
     */
    private Mapping storedMapping(String uiTarget) {
        for (Mapping mapping : mAccount.getMappings()) {
            if (uiTarget.equals(mapping.UITarget)) {
                return mapping;
            }
        }
        return null;
    }

    @Test
    public void assignAndRemoveThroughTheDialog() {
        Dialog dialog = clickTarget(11);
        // The dialog title is the assign text formatted with the target's label.
        assertEquals(mActivity.getString(R.string.assign_category, "Frühstück"), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The positive button stores the preselected choice, which the asserts below show to be
        // category 1 of card 1.
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        Mapping mapping = storedMapping("category_12");
        assertEquals(1, mapping.CardId);
        assertEquals(1, mapping.CategoryId);
        // kept over a restart of the screen
        AdminActivity again = Robolectric.buildActivity(AdminActivity.class).setup().get();
        ListView list = again.findViewById(R.id.admin_target_list);
        assertEquals("Lunch menu – Tagesgericht", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.category_name)).getText().toString());

        // The neutral button removes the mapping entirely rather than storing an empty one, so the
        // lookup returns null.
        clickTarget(11).findViewById(R.id.dialog_button_neutral).performClick();
        assertEquals(null, storedMapping("category_12"));
    }

    @Test
    public void assignWithoutCategoryDropsTheMappingAndNoCardShowsAToast() {
        CardStub[] cards = mAccount.getAllCards();
        // With the first card's categories emptied, the dialog has no category to confirm, and
        // confirming leaves category_12 without a mapping.
        cards[0].Categories = new CategoryStub[0];
        mAccount.setCards(cards);
        // Rebuilt so that the screen reads the changed cards.
        mActivity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        clickTarget(11).findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(null, storedMapping("category_12"));

        for (CardStub card : cards) {
            // With every card hidden nothing can be chosen, so a row tap shows the no-cards toast
            // instead of a dialog.
            card.Hidden = true;
        }
        mAccount.setCards(cards);
        mActivity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        clickTarget(0);
        assertEquals(mActivity.getString(R.string.no_cards), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoAssignMapsTargetsByGermanName() {
        // Clearing the mappings first means anything stored afterwards comes only from the auto
        // button.
        mAccount.setMappings(new ArrayList<>());
        mActivity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        mActivity.findViewById(R.id.admin_categories_auto).performClick();
        // category_05 is matched by name to category 5 of card 2. category_06 finds no match and
        // stays unmapped.
        assertEquals(2, storedMapping("category_05").CardId);
        assertEquals(5, storedMapping("category_05").CategoryId);
        assertEquals(null, storedMapping("category_06"));
    }

    @Test
    public void refreshZeroesMappingsOfGoneCardsAndLogsOutOn401() throws Exception {
        TestApp app = (TestApp) mActivity.getApplication();
        // Takes the login that the mock backend returns and drops its first card, so the refreshed
        // card list lacks that card.
        Login login = Api.unwrap(app.getMenuApiMock().getLogin("", "1"));
        login.Cards = Arrays.copyOfRange(login.Cards, 1, login.Cards.length);
        MockWebServer server = new MockWebServer();
        // Serialized with the app's own Moshi so the refresh parses it as a backend login. The 401
        // queued next answers the second refresh.
        server.enqueue(new MockResponse().setBody(app.getMoshi().adapter(Login.class).toJson(login)));
        server.enqueue(new MockResponse().setResponseCode(401));
        // Bound to loopback on a free port; useBackend then points the app's Local endpoint at it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        app.useBackend("Local", server.url("/").toString());

        mActivity.findViewById(R.id.admin_cards_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.cards_refresh_success), ShadowToast.getTextOfLatestToast());
        // category_01 pointed at the dropped card, so its CardId becomes 0 while the mapping
        // itself stays. Card 2 survives, so category_05 keeps it.
        assertEquals(0, storedMapping("category_01").CardId);
        assertEquals(2, storedMapping("category_05").CardId);

        mActivity.findViewById(R.id.admin_cards_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 401 opens a dialog, and confirming it logs out and opens the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mAccount.isLoggedIn());
        server.shutdown();
    }

    @Test
    public void logOutAfterConfirming() {
        // The header button asks before logging out, and its message names the logged-in user.
        mActivity.findViewById(R.id.header_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.logout_really, "kiosk"), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mAccount.isLoggedIn());
        // The admin screen also finishes itself.
        assertTrue(mActivity.isFinishing());
    }
}
