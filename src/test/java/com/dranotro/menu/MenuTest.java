/*
 * Robolectric tests that drive the menu screen end to end. Each test stores template slots and
 * cards on the mock account, starts MenuActivity, advances the paused main looper and then checks
 * which views are visible and what they show. setUp runs AsyncTasks inline and logs in before any
 * activity is built, so every start() sees the stored slots and cards at once. The Backend
 * dispatcher and serve() swap the mock backend for a local MockWebServer in the tests on 304
 * answers, failures and pictures. Rotation, dimming, the screensaver and restart loops are checked
 * by idling the looper for set durations.
 */
package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.content.TemplateSlotEntry;
import com.dranotro.menu.utils.LoopDetector;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.widgets.GridView;
import com.dranotro.menu.utils.widgets.TableView;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.screensaver.ScreensaverActivity;
import com.dranotro.utils.ext.screensaver.ScreensaverUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import okio.Buffer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private TestApp mApp;
    /**
     * The mock account that the tests change before start(). The activity is built only after
     * these changes, so it sees them.
     */
    private AccountUtils mAccount;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work synchronously on the calling thread. Loads started by an activity
        // therefore finish before the looper is idled, and the assertions see their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = (TestApp) RuntimeEnvironment.getApplication();
        // The returned AccountUtils is the store that every test edits.
        mAccount = mApp.logInOnMock();
        // Starts each test on the Mock backend with no URL. serve() switches to the Local backend
        // for the tests that need a server.
        mApp.useBackend("Mock", null);
    }

    @After
    public void tearDown() {
        // Restores the US locale because one test sets German as the default, and the default
        // locale is global to the JVM.
        Locale.setDefault(Locale.US);
        // Drains any posts left on the main looper, so a pending callback cannot run into the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu screen with one slot since midnight that shows the given templates for 10 s each. */
    private MenuActivity start(String... templates) {
        return start(10, templates);
    }

    /**
     * Builds one slot starting at midnight, so it is the active slot at any time of day. It gets
     * one entry per template, all with the same duration in seconds; for example, start(30, a, b)
     * shows a for 30 s, then b for 30 s.
     */
    private MenuActivity start(int duration, String... templates) {
        TemplateSlot slot = new TemplateSlot();
        slot.Time = LocalTime.MIDNIGHT;
        slot.Entries = new ArrayList<>();
        for (String template : templates) {
            TemplateSlotEntry entry = new TemplateSlotEntry();
            entry.Template = template;
            entry.Duration = duration;
            slot.Entries.add(entry);
        }
        // Stored before the activity is built, so the activity finds this slot during setup.
        mAccount.setTemplates(Collections.singletonList(slot));
        // setup() runs create, start and resume. The idle that follows runs whatever the activity
        // posted during setup.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dayTemplateShowsTodaysCategoriesInTheFirstCardsColours() {
        CardStub[] cards = mAccount.getAllCards();
        // Gives the first card a distinct accent colour, so the title background can be matched
        // against it further down.
        cards[0].AccentColor = 0xFFC62828;
        mAccount.setCards(cards);
        MenuActivity menu = start("template_tageskarte");

        GridView grid = menu.findViewById(R.id.template_day_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The touch variant of the grid stays hidden while the plain grid shows.
        assertEquals(View.GONE, menu.findViewById(R.id.template_day_grid_touch).getVisibility());
        // the seven categories of the mock cards that carry a target's German name
        assertEquals(7, grid.getChildCount());
        View first = grid.findViewById(R.id.category_01);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Tagesgericht", text(first, R.id.title));
        // the product shares the cell with the nutrition tables
        assertTrue(first.findViewById(R.id.product).getHeight() > 0);
        assertEquals(0xFFC62828, ((ColorDrawable) first.findViewById(R.id.title).getBackground()).getColor());
        LocalDate today = LocalDate.now();
        // Header and day title are compared with the same helpers the screen uses, so the checks
        // hold on any date. The day title puts a bullet, U+2022, after the fixed word.
        assertEquals(CustomizeActivity.getHeaderTitle(menu, today), text(menu.getWindow().getDecorView(), R.id.header_title));
        assertEquals("SPEISEPLAN \u2022 " + CustomizeActivity.getPatternDay(menu, today), text(menu.getWindow().getDecorView(), R.id.template_day_title_1));
    }

    @Test
    public void weekAndRollingWeekFillTheirDays() {
        MenuActivity menu = start("template_wochenkarte");
        TableView week = menu.findViewById(R.id.template_week_table);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_week).getVisibility());
        // a title row and one row per category, Monday to Friday
        assertEquals(8, week.getChildCount());
        // The title row has six cells: the five weekdays plus one more.
        assertEquals(6, ((android.view.ViewGroup) week.getChildAt(0)).getChildCount());
        // with(MONDAY) moves to the Monday of the current ISO week, also on a weekend; a Sunday,
        // for example, goes back six days.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(View.VISIBLE, menu.findCategoryView(monday, R.id.category_01).getVisibility());

        menu = start("template_wochenkarte_mitlaufend");
        TableView rolling = menu.findViewById(R.id.template_week_rolling_table);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_week_rolling).getVisibility());
        LocalDate first = LocalDate.now();
        // The rolling week starts at the first weekday from today. On Saturday (value 6) the loop
        // adds two days, on Sunday (7) one day, and on weekdays none.
        while (first.getDayOfWeek().getValue() > 5) {
            first = first.plusDays(1);
        }
        String title = ((TextView) ((android.view.ViewGroup) rolling.getChildAt(0)).getChildAt(1)).getText().toString();
        // The second cell of the title row ends with that day's day and month, each two digits and
        // each followed by a dot.
        assertTrue(title, title.endsWith(String.format("%02d.%02d.", first.getDayOfMonth(), first.getMonthValue())));
        assertEquals(View.VISIBLE, menu.findCategoryView(first, R.id.category_01).getVisibility());
    }

    @Test
    public void templatesRotateByTheirDurations() {
        MenuActivity menu = start("template_tageskarte", "template_content_1");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_day).getVisibility());
        // After the first entry's 10 s, the content template replaces the day template.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, menu.findViewById(R.id.template_day).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_content).getVisibility());
        // After a further 10 s, the rotation wraps back to the first entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_day).getVisibility());
    }

    @Test
    public void untouchedMenuKeepsItsScreenSoItDimsShowsTheScreensaverAndRotates() throws IOException {
        // a German tablet, in the default language already
        Locale.setDefault(Locale.GERMAN);
        // Turns the screensaver on and creates one file in its directory, so there is a picture
        // for it to show.
        LibUtils.getPreferences(mApp).edit().putBoolean(ScreensaverUtils.KEY_SCREENSAVER, true).commit();
        new File(ScreensaverUtils.getScreensaverDir(), "picture.png").createNewFile();
        // Entries last 30 s, so the two idles below also carry the rotation on to the second
        // template.
        MenuActivity menu = start(30, "template_wochenkarte", "template_content_1");
        // the auto reset at 30 s keeps this screen, dimmed after 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(menu.isDestroyed());
        float brightness = menu.getWindow().getAttributes().screenBrightness;
        // Dimmed here means a window brightness strictly between 0 and 1.
        assertTrue(brightness > 0 && brightness < 1);
        // After another 30 s the screensaver activity has been started, and the menu has moved on
        // to the content template.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(ScreensaverActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_content).getVisibility());
    }

    @Test
    public void theScreensaverGoesOnToTheNextPictureAfterAPause() throws Exception {
        new File(ScreensaverUtils.getScreensaverDir(), "a.png").createNewFile();
        new File(ScreensaverUtils.getScreensaverDir(), "b.png").createNewFile();
        // setup() shows the first picture. The private index of the next picture is read by
        // reflection before and after the pause.
        ActivityController<ScreensaverActivity> screensaver = Robolectric.buildActivity(ScreensaverActivity.class).setup();
        Field next = ScreensaverActivity.class.getDeclaredField("mNextIndex");
        next.setAccessible(true);
        int shown = next.getInt(screensaver.get());
        // The pause and resume happen before the wait, so the assertion checks that the picture
        // timer runs again after a resume.
        screensaver.pause().resume();
        // the picture duration, 20 s by default
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // With two pictures, the index must have moved away from its value before the pause.
        assertNotEquals(shown, next.getInt(screensaver.get()));
    }

    @Test
    public void afterTheDayChangeTimeTheMenuShowsTomorrow() {
        // A day change at midnight means the current time is always past it, so the screen shows
        // the next day.
        LibUtils.getPreferences(mApp).edit().putString("com.dranotro.menu.DAY_CHANGE", "00:00").commit();
        MenuActivity menu = start("template_tageskarte");
        assertEquals(CustomizeActivity.getHeaderTitle(menu, LocalDate.now().plusDays(1)), text(menu.getWindow().getDecorView(), R.id.header_title));
    }

    /** Answers every call; cards by the given code, 304 when the app names the LastModified it holds. */
    private static class Backend extends Dispatcher {
        /**
         * Status code for /NewCards answers that are not 304. A test sets it to 500 to make the
         * card load fail.
         */
        int cardCode = 200;
        /**
         * Categories JSON placed in every card body: one category with a product named in German
         * and English. A test replaces it with [] for the empty-day case.
         */
        String categories = "[{\"Id\":1,\"Products\":[{\"Name\":{\"de\":\"Suppe\",\"en\":\"Soup\"},\"Price1\":4.5}]}]";
        /**
         * Counts the 304 answers, which shows the test how many card requests sent back the held
         * LastModified.
         */
        int notModified;
        /**
         * URL written into the /Content answer. Until a test sets it, the literal null is written
         * into the JSON.
         */
        String picture;

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            if (path.startsWith("/Content")) {
                return new MockResponse().setBody("[{\"PictureUrl\":\"" + picture + "\"}]");
            }
            if (path.startsWith("/picture")) {
                try {
                    // Reads the picture relative to the working directory. A missing file fails
                    // the test through an AssertionError.
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/backend/content/1.png"))));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
            if (!path.startsWith("/NewCards")) {
                return new MockResponse().setBody("[]");
            }
            // A request that sends back the LastModified from an earlier body, which begins with
            // 2026, gets a 304 with no body.
            if (path.contains("lastModified=2026")) {
                notModified++;
                return new MockResponse().setResponseCode(304);
            }
            // Any other card request gets cardCode, with a body whose LastModified leads to the
            // 304 branch on the next request.
            return new MockResponse().setResponseCode(cardCode)
                    .setBody("{\"Version\":1,\"LastModified\":\"2026-12-01T06:00:00Z\",\"Categories\":" + categories + "}");
        }
    }

    /** The Local endpoint pointed at a server that the backend answers. */
    private MockWebServer serve(Backend backend) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(backend);
        // Port 0 takes a free port, and server.url then yields the real address for the Local
        // backend.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        mApp.useBackend("Local", server.url("/").toString());
        return server;
    }

    @Test
    public void cardsKeptOn304AndEmptyOrFailedDaysShown() throws Exception {
        Backend backend = new Backend();
        MockWebServer server = serve(backend);

        MenuActivity menu = start("template_tageskarte");
        View first = menu.findViewById(R.id.template_day_grid).findViewById(R.id.category_01);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Loads the shown day again. Afterwards two card requests have been answered 304, and the
        // first category is still shown with no error view.
        menu.updateDay(menu.mCurrentDay, false);
        assertEquals(2, backend.notModified);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menu_error).getVisibility());

        // With status 500, a freshly started screen shows the error view.
        backend.cardCode = 500;
        menu = start("template_tageskarte");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_error).getVisibility());

        backend.cardCode = 200;
        // An empty category list gives the empty-day view, carrying the configured text for the
        // current day.
        backend.categories = "[]";
        menu = start("template_tageskarte");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.template_day_empty).getVisibility());
        assertEquals(CustomizeActivity.getErrorEmpty(menu, menu.mCurrentDay), text(menu.getWindow().getDecorView(), R.id.template_day_empty));
        server.shutdown();
    }

    @Test
    public void contentTemplateShowsTheStoresPictureAndTheHeaderTheLogoOnce() throws Exception {
        Backend backend = new Backend();
        MockWebServer server = serve(backend);
        // The content list points at the server's picture, and the first card's logo points at the
        // same file with a query, so both load over HTTP.
        backend.picture = server.url("/picture.png").toString();
        CardStub[] cards = mAccount.getAllCards();
        cards[0].CompanyLogoUrl = server.url("/picture.png?logo").toString();
        mAccount.setCards(cards);

        MenuActivity menu = start("template_content_1");
        ImageView content = menu.findViewById(R.id.template_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Picasso loads on its own threads and hands the picture over with a delay
        ImageView logo = menu.findViewById(R.id.header_brand_2);
        // Polls up to 50 times, 100 ms each (about 5 s), until both drawables arrive. The real
        // sleeps give the loader threads time to work, and each idle delivers their results.
        for (int i = 0; i < 50 && (content.getDrawable() == null || logo.getDrawable() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(content.getDrawable() instanceof BitmapDrawable);
        // Counts header brand slots that are ImageViews holding a drawable. The logo must appear
        // in exactly one slot, while every slot is visible.
        int logos = 0;
        for (View brand : menu.mHeaderBrands) {
            logos += brand instanceof ImageView && ((ImageView) brand).getDrawable() != null ? 1 : 0;
            assertEquals(View.VISIBLE, brand.getVisibility());
        }
        assertEquals(1, logos);

        // With HIDE_BRAND set, a fresh screen hides every brand slot.
        LibUtils.getPreferences(mApp).edit().putBoolean("com.dranotro.menu.HIDE_BRAND", true).commit();
        menu = start("template_content_1");
        for (View brand : menu.mHeaderBrands) {
            assertEquals(View.GONE, brand.getVisibility());
        }
        server.shutdown();
    }

    @Test
    public void restartLoopLeadsToTheIdleScreen() {
        // Sets the launcher flag and records eleven restarts before the splash screen is built.
        LibUtils.getPreferences(mApp).edit().putBoolean("com.dranotro.menu.LAUNCHER_STARTS_TERMINAL", true).commit();
        for (int i = 0; i < 11; i++) {
            LoopDetector.from(mApp).noticeRestart();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second lets the splash screen's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IdleActivity.class.getName(), next.getComponent().getClassName());
        IdleActivity idle = Robolectric.buildActivity(IdleActivity.class, next).setup().get();
        // The message is the first child of the parent of the silent-close button.
        assertEquals(mApp.getString(R.string.loop_exception_user_message), ((TextView) ((android.view.ViewGroup) idle.findViewById(R.id.silent_close).getParent()).getChildAt(0)).getText().toString());
    }
}
