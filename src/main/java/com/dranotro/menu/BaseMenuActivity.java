/*
 * Base activity for the menu screen, with one subclass per layout. onCreate reads the visible
 * cards and mappings, registers the no-interaction handlers (brightness, optional screensaver,
 * dialog auto dismiss, auto reset) and loads additives and content in the background. onResume
 * subscribes to the bus and starts the kiosk, the watchdog, the template rotation and the daily
 * screenshot. The rotation runs through startTemplates, showEntry and mNextEntry, and each step
 * selects a template and then mCurrentDay. updateDay fetches each mapped card for a day on the
 * thread pool, merges the results into mCards and fills the views that the subclass's
 * findCategoryView returns, then calls onDayUpdated.
 */
package com.dranotro.menu;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranotro.menu.content.CardImpl;
import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.Content;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.content.TemplateSlotEntry;
import com.dranotro.menu.dialogs.DetailsDialog;
import com.dranotro.menu.dialogs.FilterDialog;
import com.dranotro.menu.dialogs.HelpDialog;
import com.dranotro.menu.dialogs.ProductsDialog;
import com.dranotro.menu.utils.Filter;
import com.dranotro.menu.utils.ProductFilter;
import com.dranotro.menu.utils.ProductsContainer;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.WatchdogUtils;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.backend.MenuAPI;
import com.dranotro.menu.utils.otto.CategoryClickEvent;
import com.dranotro.menu.utils.otto.ProductClickEvent;
import com.dranotro.menu.utils.widgets.LanguageCircleView;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.AbsSilentFinishListener;
import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;
import com.dranotro.utils.ext.SettingsUtils;
import com.dranotro.utils.ext.backend.Api;
import com.dranotro.utils.ext.execute.KioskUtils;
import com.dranotro.utils.ext.handler.BrightnessHandler;
import com.dranotro.utils.ext.handler.NoInteractionHandler;
import com.dranotro.utils.ext.screensaver.ScreensaverHandler;
import com.dranotro.utils.ext.screensaver.ScreensaverUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the mapped cards per day and fills the views that the subclass gives for each target.
 * The shown template follows the stored time slots, and the day follows the day change time.
 */
public abstract class BaseMenuActivity extends AbstractActivity implements FilterDialog.OnFilterChangedListener {
    /**
     * Optional: when null, no silent-close gesture is installed in onCreate.
     */
    View mSilentClose;
    /**
     * Optional error indicator, shown after a failed card load and hidden after a successful one.
     */
    View mError;
    /**
     * Must be non-null in onCreate whenever the hide-brand setting is on, since every entry is
     * then iterated and hidden.
     */
    View[] mHeaderBrands;
    /**
     * Target names, each matched against Mapping.UITarget and resolved as an "id" resource name in
     * updateDay; must be set before updateDay runs.
     */
    String[] mUiTargets;

    SharedPreferences mPrefs;
    Resources mResources;
    /**
     * Only cards in this list are fetched; a mapping whose card is missing here is skipped by
     * updateDay.
     */
    List<CardStub> mStubs;
    /**
     * The day on screen; selectDay sets it, and getToday replaces it on each rotation step and on
     * auto reset.
     */
    LocalDate mCurrentDay;
    String mCurrentTemplate;
    /**
     * Starts as an empty array rather than null, so code that reads it before loadContent finishes
     * sees no entries.
     */
    Content[] mContent = new Content[0];
    /**
     * Also empty until loaded; the dialogs and the product containers get this array as it stands
     * at that moment.
     */
    CustomTag[] mAdditives = new CustomTag[0];

    /**
     * Searched in order by getMappingForTarget; the first match for a target wins.
     */
    private List<Mapping> mMappings;
    /**
     * Null until the additives have loaded, so onFilterClick does nothing before then.
     */
    private Filter mFilter;
    /**
     * Registered as a no-interaction handler and also handed to the silent finish listener.
     */
    private BrightnessHandler mBrightnessHandler;
    /** Loaded cards by card id and day, each with its LastModified. */
    private final Map<String, CardImpl> mCards = new HashMap<>();

    /** The dialogs opened here, closed by the auto dismiss and the auto reset. */
    private final List<Dialog> mDialogs = new ArrayList<>();
    /**
     * Null when there are no usable template slots; showEntry then falls back to the first
     * ui_templates entry.
     */
    private TemplateSlot mSlot;
    /**
     * Index into mSlot.Entries; reset to 0 whenever the active slot changes.
     */
    private int mEntry;

    /** Otto finds subscribers only on the registered object's own class. */
    private final Object mBusSubscriber = new Object() {
        // A details dialog opens only for a product event that carries a product and only when the
        // setting allows it; show() records it so that auto dismiss can close it.
        @Subscribe
        public void onProductClick(ProductClickEvent e) {
            if (e.Product != null && CustomizeActivity.isShowDetailsDialog(mPrefs)) {
                show(new DetailsDialog(BaseMenuActivity.this, mAdditives, AccountUtils.from(BaseMenuActivity.this).getStoreId(),
                        e, BaseMenuActivity.this));
            }
        }

        // Opens the products of the clicked category for mCurrentDay, again recorded through
        // show().
        @Subscribe
        public void onCategoryClick(CategoryClickEvent e) {
            if (e.Category != null) {
                show(new ProductsDialog(BaseMenuActivity.this, mCurrentDay, e, mAdditives, BaseMenuActivity.this));
            }
        }
    };

    /**
     * Sends the screenshot, then schedules the next one; because now is then at or past the set
     * time, scheduleDailyScreenshot lands on the following day.
     */
    private final Runnable mDailyScreenshot = new Runnable() {
        @Override
        public void run() {
            sendScreenshot(SettingsActivity.getDailyScreenshotRecipients(mPrefs));
            scheduleDailyScreenshot();
        }
    };

    /**
     * One rotation step, posted by showEntry. It refreshes the day first, so crossing the day
     * change time also changes the day shown.
     */
    private final Runnable mNextEntry = new Runnable() {
        @Override
        public void run() {
            mCurrentDay = getToday();
            List<TemplateSlot> slots = AccountUtils.from(BaseMenuActivity.this).getUsableTemplates();
            TemplateSlot slot = getActiveSlot(slots, LocalTime.now());
            // The entry restarts at 0 when there is no slot now, when there was none before, or
            // when the active slot's Time differs from the last one.
            if (slot == null || mSlot == null || !slot.Time.equals(mSlot.Time)) {
                mSlot = slot;
                mEntry = 0;
            } else {
                // Wraps around: with two entries, the index goes 0, 1, 0 on successive steps of
                // the same slot.
                mEntry = (mEntry + 1) % mSlot.Entries.size();
            }
            showEntry(slots);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because getToday and every settings read below take mPrefs.
        mPrefs = LibUtils.getPreferences(this);
        mResources = getResources();
        // The orientation is fixed by a setting, not by the sensor.
        setRequestedOrientation(SettingsActivity.getOrientationLandscape(mPrefs)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.menu);
        // Binding needs the content view set on the line before it.
        ButterKnife.bind(this);

        AccountUtils account = AccountUtils.from(this);
        // A fixed-size list view over the array of visible cards.
        mStubs = Arrays.asList(account.getVisibleCards());
        mMappings = account.getMappings();
        // Needs mPrefs for the day change time, which is why it follows the preference read.
        mCurrentDay = getToday();

        CustomizeUtils.customizeHeader(this);
        if (CustomizeActivity.isHideBrand(mPrefs)) {
            for (View brand : mHeaderBrands) {
                brand.setVisibility(View.GONE);
            }
        }

        // The brightness handler is added first and reacts to the same interaction timing as the
        // others.
        mBrightnessHandler = new BrightnessHandler(this, getHandler(), getWindow());
        addNoInteractionHandler(mBrightnessHandler);
        if (ScreensaverUtils.isScreensaverEnabled(this)) {
            addNoInteractionHandler(new ScreensaverHandler(this, getHandler()));
        }
        // Closes every dialog recorded by show() after the auto dismiss interval without
        // interaction.
        addNoInteractionHandler(new NoInteractionHandler(this, getHandler(), SettingsUtils.getAutoDismissInterval(this)) {
            @Override
            protected void onNoInteraction() {
                dismissDialogs();
            }
        });
        // The auto reset setting is in seconds: for example 60 becomes a 60000 ms interval.
        addNoInteractionHandler(new NoInteractionHandler(this, getHandler(), 1000 * SettingsActivity.getAutoReset(mPrefs)) {
            @Override
            protected void onNoInteraction() {
                autoReset();
            }
        });
        // After successful authentication the listener resets the language, stops the kiosk and
        // the watchdog, opens AdminActivity and finishes this screen.
        if (mSilentClose != null) {
            new AbsSilentFinishListener(this, mBrightnessHandler) {
                @Override
                protected void onAuthSucceeded() {
                    TranslateUtils.resetLanguage(BaseMenuActivity.this, null);
                    KioskUtils.getInstance(BaseMenuActivity.this).stop(BaseMenuActivity.this);
                    WatchdogUtils.stop(BaseMenuActivity.this);
                    startActivity(new Intent(BaseMenuActivity.this, AdminActivity.class));
                    finish();
                }
            }.installOn(mSilentClose);
        }

        // Runs in the background; mAdditives, mFilter and mContent stay at their defaults until it
        // completes.
        loadContent(account.getStoreId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so product and category
        // clicks posted while paused open no dialog.
        App.from(this).getBus().register(mBusSubscriber);
        KioskUtils.getInstance(this).start(this);
        // Passes this screen's own class to the watchdog.
        WatchdogUtils.startWithDownload(this, getClass());
        // The subclass builds its widgets after super.onCreate, so the first template and day are
        // chosen here. onPause drops the pending rotation.
        startTemplates();
        // Called on every resume.
        scheduleDailyScreenshot();
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, mirroring the registration after super.onResume.
        App.from(this).getBus().unregister(mBusSubscriber);
        super.onPause();
    }

    /**
     * Today, or tomorrow once the day change time has passed.
     */
    LocalDate getToday() {
        LocalDateTime now = LocalDateTime.now();
        LocalTime change = LocalTime.parse(SettingsActivity.getDayChangeTime(mPrefs));
        // With a day change time of 14:00, 15:30 gives the next date and 09:00 gives the current
        // date. The setting must parse as a LocalTime.
        return now.toLocalTime().isBefore(change) ? now.toLocalDate() : now.toLocalDate().plusDays(1);
    }

    /**
     * The last usable slot whose time has passed; before the first one, the last of the day before.
     */
    TemplateSlot getActiveSlot(List<TemplateSlot> slots, LocalTime now) {
        // Without slots there is no schedule, and showEntry shows the default template.
        if (slots.isEmpty()) {
            return null;
        }
        // Sorts the caller's list in place, so the loop in showEntry later sees the same order.
        Collections.sort(slots);
        // This default stands when no slot's time has passed yet, carrying the day's last slot
        // over the start of the day.
        TemplateSlot active = slots.get(slots.size() - 1);
        for (TemplateSlot slot : slots) {
            // Slots at 08:00, 12:00 and 18:00: at 13:00 the loop ends on 12:00; at 07:00 none
            // matches and 18:00 stays.
            if (!slot.Time.isAfter(now)) {
                active = slot;
            }
        }
        return active;
    }

    /**
     * Shows the first entry of the slot that is active now.
     */
    private void startTemplates() {
        List<TemplateSlot> slots = AccountUtils.from(this).getUsableTemplates();
        // Called from onResume and autoReset, and always starts at the first entry of the active
        // slot.
        mSlot = getActiveSlot(slots, LocalTime.now());
        mEntry = 0;
        showEntry(slots);
    }

    /**
     * Shows the current entry of mSlot, or the first template without a slot, and schedules the
     * next entry among the given slots.
     */
    private void showEntry(List<TemplateSlot> slots) {
        // Drops any pending step, so only one rotation is scheduled even when startTemplates runs
        // again from resume or reset.
        getHandler().removeCallbacks(mNextEntry);
        // Expects mEntry to lie within mSlot.Entries, which the modulo in mNextEntry and the
        // resets to 0 keep true.
        TemplateSlotEntry entry = mSlot != null ? mSlot.Entries.get(mEntry) : null;
        // The template takes its days from mCurrentDay; selectDay then titles them.
        selectTemplate(entry != null ? entry.Template : mResources.getStringArray(R.array.ui_templates)[0], false);
        selectDay(mCurrentDay, false);
        if (entry == null) {
            return;
        }
        // The next entry comes after this one's duration, or at the next slot's time if sooner.
        long delay = 1000L * Math.max(1, entry.Duration);
        // A duration of 0 or less still waits 1 s; a duration of 30 gives 30000 ms.
        LocalTime now = LocalTime.now();
        for (TemplateSlot slot : slots) {
            if (slot.Time.isAfter(now)) {
                // At 11:59:50 with a slot at 12:00:00 the delay becomes 10001 ms; the extra
                // millisecond means the slot's time is no longer after now when the step runs, so
                // getActiveSlot picks it.
                delay = Math.min(delay, now.until(slot.Time, ChronoUnit.MILLIS) + 1);
            }
        }
        // After the last slot of the day no slot lies ahead, so only the entry's duration applies.
        getHandler().postDelayed(mNextEntry, delay);
    }

    /**
     * The next daily screenshot, when the settings give a time (rooted devices only).
     */
    private void scheduleDailyScreenshot() {
        // Null means no daily screenshot.
        String time = SettingsActivity.getDailyScreenshotTime(mPrefs);
        if (time != null) {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime next = LocalTime.parse(time).atDate(now.toLocalDate());
            // Set time 06:00 and now 07:00 gives tomorrow at 06:00, about 23 hours away; a time
            // equal to now also moves to the next day.
            if (!next.isAfter(now)) {
                next = next.plusDays(1);
            }
            getHandler().postDelayed(mDailyScreenshot, now.until(next, ChronoUnit.MILLIS));
        }
    }

    /**
     * Captures the screen as a PNG and sends it to the recipients.
     */
    void sendScreenshot(String recipients) {
        View root = getWindow().getDecorView();
        // The bitmap takes the decor view's current size at 4 bytes per pixel, about 8 MB for
        // 1920×1080.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The form field is "file" with the file name screenshot.png.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "screenshot.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        // Sent asynchronously; a refused or failed upload is only logged and not retried.
        App.from(this).getMenuApi().postScreenshot(recipients, file).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    L.e("Screenshot refused: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                L.e("Error while sending the screenshot", t);
            }
        });
    }

    /**
     * Returns the first mapping whose UITarget equals the given name, or null; uiTarget itself
     * must not be null.
     */
    protected Mapping getMappingForTarget(String uiTarget) {
        for (Mapping mapping : mMappings) {
            if (uiTarget.equals(mapping.UITarget)) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Subclasses return true to drop Saturdays and Sundays from getDays().
     */
    protected boolean skipWeekend() {
        return false;
    }

    /**
     * The subclass's full list of days around the given day.
     */
    protected abstract LocalDate[] getDays(LocalDate current);

    /**
     * The days for the current day, without Saturdays and Sundays when skipWeekend().
     */
    protected LocalDate[] getDays() {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate day : getDays(mCurrentDay)) {
            // ISO numbering runs from Monday 1 to Sunday 7, so values below 6 keep Monday to
            // Friday.
            if (!skipWeekend() || day.getDayOfWeek().getValue() < 6) {
                days.add(day);
            }
        }
        return days.toArray(new LocalDate[days.size()]);
    }

    /**
     * The column of the day within the week shown, or -1 outside it.
     */
    protected int getDayIndex(LocalDate day) {
        int index = Utils.indexOf(getDays(), day);
        // Positions of 5 or more (7 or more when weekends are kept) become -1: with weekends
        // skipped, a sixth day at index 5 gives -1.
        return index < (skipWeekend() ? 5 : 7) ? index : -1;
    }

    /**
     * The base class only records the template; byUser is not read here.
     */
    protected void selectTemplate(String template, boolean byUser) {
        mCurrentTemplate = template;
    }

    /**
     * Besides recording the day, sets the header title, which needs R.id.header_title in the
     * layout.
     */
    protected void selectDay(LocalDate day, boolean byUser) {
        mCurrentDay = day;
        ((TextView) findViewById(R.id.header_title)).setText(CustomizeActivity.getHeaderTitle(this, day));
    }

    /**
     * Loads every mapped card for the day, keeping a card that the backend answers 304 for, and
     * fills the category views.
     */
    protected void updateDay(final LocalDate day, final boolean byUser) {
        // With this build flag set, any day other than mCurrentDay is ignored entirely: nothing is
        // fetched or filled and onDayUpdated is not called.
        if (BuildConfig.LOAD_CURRENT_DAY_ONLY && !day.equals(mCurrentDay)) {
            return;
        }
        // Holds one mapping per target that has a visible card, so the same card may appear in
        // several mappings.
        final List<Mapping> mappings = new ArrayList<>();
        final List<CardStub> cards = new ArrayList<>();
        for (String uiTarget : mUiTargets) {
            Mapping mapping = getMappingForTarget(uiTarget);
            CardStub stub = mapping != null ? getStub(mapping) : null;
            if (stub != null) {
                mappings.add(mapping);
                // Duplicates are dropped by CardStub's equals, so a card shared by several targets
                // is fetched once.
                if (!cards.contains(stub)) {
                    cards.add(stub);
                }
            }
        }
        final MenuAPI menuApi = App.from(this).getMenuApi();
        // Run on the thread pool, so it can overlap with loadContent and with other updateDay
        // calls.
        new AsyncTask<Void, Void, Exception>() {
            // Only this run's results; they are merged into mCards on the main thread in
            // onPostExecute.
            private final Map<String, CardImpl> mLoaded = new HashMap<>();

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    for (CardStub stub : cards) {
                        // The cache key is the card id, a slash and the ISO day string, so each
                        // day keeps its own copy of a card.
                        String key = stub.Id + "/" + day;
                        CardImpl cached;
                        // Locks mCards because onPostExecute of another run can write it while
                        // this background read happens.
                        synchronized (mCards) {
                            cached = mCards.get(key);
                        }
                        // Sends the cached card's LastModified when there is one, and "no-cache"
                        // unless BuildConfig.USE_CACHING is on.
                        Response<CardImpl> response = menuApi.getCard(stub.Id, stub.Version, day.toString(),
                                cached != null ? cached.LastModified : null,
                                BuildConfig.USE_CACHING ? null : "no-cache").execute();
                        // A 304 without a cached card fails isSuccessful and falls through to the
                        // exception.
                        if (response.code() == 304 && cached != null) {
                            mLoaded.put(key, cached);
                        } else if (response.isSuccessful()) {
                            mLoaded.put(key, response.body());
                        } else {
                            // The first failure stops the loop; cards loaded before it remain in
                            // mLoaded and are still merged.
                            throw new IOException(response.code() + " " + response.message());
                        }
                    }
                    return null;
                } catch (Exception e) {
                    // Returned instead of thrown, so that onPostExecute can show the error view
                    // and log it.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                // No merge and no view updates once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // Merged even after an error, so a later run can send conditional requests for the
                // cards that did load.
                synchronized (mCards) {
                    mCards.putAll(mLoaded);
                }
                if (mError != null) {
                    mError.setVisibility(error != null ? View.VISIBLE : View.GONE);
                }
                if (error != null) {
                    L.e("Error while loading the cards of " + day, error);
                    return;
                }
                boolean hasMenu = false;
                for (Mapping mapping : mappings) {
                    // A missing card or category gives CategoryImpl.EMPTY, so the target is filled
                    // with nothing rather than left with old products.
                    CategoryImpl category = getCategory(mLoaded.get(mapping.CardId + "/" + day), mapping.CategoryId);
                    // hasMenu becomes true as soon as any one mapped category has products.
                    hasMenu |= category.size() > 0;
                    // If the subclass returns null or a plain view, fill does nothing for that
                    // target.
                    fill(findCategoryView(day, Utils.getResId(mResources, "id", mapping.UITarget)), mapping, day, category);
                }
                onDayUpdated(day, hasMenu);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private CardStub getStub(Mapping mapping) {
        for (CardStub stub : mStubs) {
            // A linear search; null means the card is not visible, and updateDay then skips the
            // mapping.
            if (stub.Id == mapping.CardId) {
                return stub;
            }
        }
        return null;
    }

    /**
     * Never returns null: without a card, categories or a match, the shared EMPTY instance is
     * returned.
     */
    private static CategoryImpl getCategory(CardImpl card, long categoryId) {
        if (card != null && card.Categories != null) {
            for (CategoryImpl category : card.Categories) {
                if (category.Id == categoryId) {
                    return category;
                }
            }
        }
        return CategoryImpl.EMPTY;
    }

    /**
     * A products container gets the category; the containers within a view group get its products
     * in turn.
     */
    private void fill(View view, Mapping mapping, LocalDate day, CategoryImpl category) {
        // Only direct children of a group are searched, and children that are not containers leave
        // the running index unchanged.
        if (view instanceof ProductsContainer) {
            ((ProductsContainer) view).setProducts(mapping, day, category, 0, mAdditives);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, index = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ProductsContainer) {
                    // Each container returns the index to continue from: if the first returns 4,
                    // the next starts at product 4.
                    index = ((ProductsContainer) group.getChildAt(i)).setProducts(mapping, day, category, index, mAdditives);
                }
            }
        }
    }

    /**
     * Called on the main thread after every mapped view has been filled.
     */
    protected abstract void onDayUpdated(LocalDate day, boolean hasMenu);

    /**
     * Returns the view for a day and a target's resource id; it may return null.
     */
    protected abstract View findCategoryView(LocalDate day, int targetId);

    /**
     * Both requests share one try block: if the additives call fails, the content call never runs,
     * but additives loaded before a content failure are kept.
     */
    private void loadContent(final long storeId) {
        final MenuAPI menuApi = App.from(this).getMenuApi();
        final int deliveryType = SettingsActivity.getContentDeliveryType(mPrefs);
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                // A slot that stays null means that part was not loaded.
                Object[] result = new Object[2];
                try {
                    result[0] = Api.unwrap(menuApi.getAdditives(storeId));
                    result[1] = Api.unwrap(menuApi.getContent(storeId, deliveryType));
                } catch (Exception e) {
                    L.e("Error while loading additives and content", e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object[] result) {
                // Additives and the filter are applied even while finishing; content and its hook
                // only when not finishing.
                if (result[0] != null) {
                    mAdditives = (CustomTag[]) result[0];
                    mFilter = new Filter(mAdditives);
                }
                if (result[1] != null && !isFinishing()) {
                    mContent = (Content[]) result[1];
                    onContentLoaded();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hook run on the main thread just after mContent has been replaced.
     */
    protected void onContentLoaded() {
    }

    /**
     * Every dialog opened through here is recorded so that auto dismiss and auto reset can close
     * it.
     */
    private void show(Dialog dialog) {
        mDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Dismisses all recorded dialogs, including ones already closed by the user, and then clears
     * the list.
     */
    private void dismissDialogs() {
        for (Dialog dialog : mDialogs) {
            dialog.dismiss();
        }
        mDialogs.clear();
    }

    /**
     * After no interaction: open dialogs closed, today, the scheduled template and the default
     * language again.
     */
    void autoReset() {
        // Dialogs are closed before a language change that may recreate the activity.
        dismissDialogs();
        if (CustomizeActivity.isAutoResetLanguage(mPrefs)) {
            changeLanguage(CustomizeActivity.getDefaultLanguage(mPrefs));
        }
        // Today is set first, because startTemplates selects mCurrentDay.
        mCurrentDay = getToday();
        startTemplates();
    }

    void changeLanguage(Locale locale) {
        // TranslateUtils changes the default locale only for another language.
        Locale before = Locale.getDefault();
        TranslateUtils.changeLanguage(this, locale);
        // Recreates only when the default locale changed, so resetting to the current language
        // causes no restart.
        if (!Locale.getDefault().equals(before)) {
            recreate();
        }
    }

    /**
     * Does nothing until loadContent has built the filter.
     */
    public void onFilterClick(View view) {
        if (mFilter != null) {
            show(new FilterDialog(this, mFilter, this));
        }
    }

    /**
     * Opens even before the additives arrive, then with the empty array.
     */
    public void onHelpClick(View view) {
        show(new HelpDialog(this, mAdditives, this));
    }

    public void onLanguageClick(View view) {
        // German switches to English; any other language switches to German.
        Locale next = Locale.getDefault().getLanguage().equals("de") ? Locale.ENGLISH : Locale.GERMAN;
        changeLanguage(next);
        // Only a LanguageCircleView is updated to show the new locale.
        if (view instanceof LanguageCircleView) {
            ((LanguageCircleView) view).setLocale(next);
        }
    }

    @Override
    public void onFilterChanged(Filter filter) {
        mFilter = filter;
        App.from(this).getBus().post(new ProductFilter(filter));
    }
}
