/*
 * Keeps the logged-in account, store details, menu cards, templates, and the UI-target and
 * custom-tag mappings in the app's shared preferences, storing lists as JSON written and read with
 * Moshi adapters. Login stores the credentials, rebuilds target mappings from the downloaded
 * cards, keeps each returning card's local Hidden flag and Extras, and creates custom-tag mappings
 * only while none are stored. Getters parse the stored JSON again on every call and fall back to
 * an empty list when a key is absent. Logout wipes all preferences and reloads the bundled default
 * templates, so templates are never left absent after a logout.
 */
package com.dranotro.menu.utils.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dranotro.menu.App;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.CategoryStub;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Login;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.TagMapping;
import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.utils.Utils;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountUtils {

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private final JsonAdapter<CardStub[]> mAdapterCards;
    private final JsonAdapter<CustomTag[]> mAdapterCustomTags;

    private final JsonAdapter<List<TemplateSlot>> mAdapterTemplates;
    private final JsonAdapter<List<Mapping>> mAdapterMappings;
    private final JsonAdapter<List<TagMapping>> mAdapterTagMappings;

    private static final String KEY_USERNAME = "com.dranotro.menu.USERNAME";
    private static final String KEY_PASSWORD = "com.dranotro.menu.PASSWORD";
    private static final String KEY_FILIAL_ID = "com.dranotro.menu.FILIAL_ID";

    private static final String KEY_STORE_ID = "com.dranotro.menu.STORE_ID";
    private static final String KEY_STORE_LAT = "com.dranotro.menu.STORE_LAT";
    private static final String KEY_STORE_LNG = "com.dranotro.menu.STORE_LNG";
    private static final String KEY_STORE_PICTURE = "com.dranotro.menu.STORE_PICTURE";

    private static final String KEY_CARDS = "com.dranotro.menu.CARDS";
    private static final String KEY_TEMPLATES = "com.dranotro.menu.TEMPLATES";
    private static final String KEY_MAPPINGS = "com.dranotro.menu.MAPPINGS";
    private static final String KEY_CUSTOM_TAGS = "com.dranotro.menu.CUSTOM_TAGS";
    private static final String KEY_TAG_MAPPINGS = "com.dranotro.menu.TAG_MAPPINGS";

    /**
     * Each instance resolves the preferences and builds its own adapters from the application's
     * Moshi: cards and custom tags use array types, templates and mappings use List types,
     * matching what the getters and setters exchange.
     */
    private AccountUtils(final Context context) {
        mContext = context;
        mPrefs = LibUtils.getPreferences(context);
        final Moshi moshi = App.from(context).getMoshi();
        mAdapterCards = moshi.adapter(Types.arrayOf(CardStub.class));
        mAdapterCustomTags = moshi.adapter(Types.arrayOf(CustomTag.class));
        mAdapterTemplates = moshi.adapter(
            Types.newParameterizedType(List.class, TemplateSlot.class));
        mAdapterMappings = moshi.adapter(
            Types.newParameterizedType(List.class, Mapping.class));
        mAdapterTagMappings = moshi.adapter(
            Types.newParameterizedType(List.class, TagMapping.class));
    }

    /**
     * Creates a new instance on every call; nothing is cached here, all shared state lives in the
     * preferences.
     */
    public static AccountUtils from(final Context context) {
        return new AccountUtils(context);
    }

    /**
     * Joins the values as given, e.g. user "a" and password "b" give "usr=a&pwd=b".
     */
    public static String getAuthHeader(final String username, final String password) {
        return "usr=" + username + "&pwd=" + password;
    }

    /**
     * Order matters: credentials are written first, then target mappings are rebuilt from a fresh
     * empty list using only the login's cards, replacing any stored mappings, then the overload
     * below merges and stores the cards.
     */
    public void handleLogin(final String username, final String password, final String filialId, final Login login) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_FILIAL_ID, filialId);
        editor.apply();
        autoAssignTargets(new ArrayList<>(), login.Cards);
        handleLogin(login);
    }

    public void handleLogin(final Login login) {
        // Carries local state over by card id: if stored card 5 was hidden and the login again
        // contains card 5, the new card keeps Hidden true and the stored Extras; a card with no
        // stored counterpart keeps its own values.
        final CardStub[] oldCards = getAllCards();
        for (final CardStub card : login.Cards) {
            for (final CardStub oldCard : oldCards) {
                if (oldCard.Id == card.Id) {
                    card.Hidden = oldCard.Hidden;
                    card.Extras = oldCard.Extras;
                    break;
                }
            }
            // Ensures every stored card has non-null Extras, so readers such as Utils.getExtra can
            // look keys up without a null check.
            if (card.Extras == null) {
                card.Extras = Collections.emptyMap();
            }
        }
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_STORE_ID, login.StoreId);
        // Coordinates are written only when both are present; otherwise earlier stored values stay
        // in place, or the getters' defaults apply if none were ever stored.
        if (login.StoreLat != null && login.StoreLng != null) {
            editor.putFloat(KEY_STORE_LAT, login.StoreLat);
            editor.putFloat(KEY_STORE_LNG, login.StoreLng);
        }
        editor.putString(KEY_STORE_PICTURE, login.PictureURL);
        editor.putString(KEY_CARDS, mAdapterCards.toJson(login.Cards));
        editor.putString(KEY_CUSTOM_TAGS, mAdapterCustomTags.toJson(login.CustomTags));
        editor.apply();
        // Custom tags are auto-assigned only while no tag mappings are stored, so mappings already
        // saved survive later logins.
        if (getTagMappings().isEmpty()) {
            autoAssignCustomTags(login.CustomTags);
        }
    }

    /**
     * Keyed on the username alone, so after performLogout clears everything this returns false.
     */
    public boolean isLoggedIn() {
        return mPrefs.contains(KEY_USERNAME);
    }

    public String getUsername() {
        return mPrefs.getString(KEY_USERNAME, "");
    }

    private String getPassword() {
        return mPrefs.getString(KEY_PASSWORD, "");
    }

    public String getFilialId() {
        return mPrefs.getString(KEY_FILIAL_ID, "");
    }

    public long getStoreId() {
        return mPrefs.getLong(KEY_STORE_ID, 0);
    }

    /**
     * Returns the fixed default when no latitude has been stored; getStoreLng behaves the same
     * way.
     */
    public float getStoreLat() {
        return mPrefs.getFloat(KEY_STORE_LAT, 52.38411f);
    }

    public float getStoreLng() {
        return mPrefs.getFloat(KEY_STORE_LNG, 9.73001f);
    }

    public String getStorePicture() {
        return mPrefs.getString(KEY_STORE_PICTURE, "");
    }

    /**
     * An absent key reads as "[]" and gives an empty array; a parse failure is rethrown as
     * AssertionError since the stored JSON is written by the same adapter.
     */
    public CardStub[] getAllCards() {
        try {
            return mAdapterCards.fromJson(mPrefs.getString(KEY_CARDS, "[]"));
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns a new array holding only the cards whose Hidden flag is false, in stored order.
     */
    public CardStub[] getVisibleCards() {
        final CardStub[] allCards = getAllCards();
        final List<CardStub> visibleCards = new ArrayList<>(allCards.length);
        for (final CardStub card : allCards) {
            if (!card.Hidden) {
                visibleCards.add(card);
            }
        }
        return visibleCards.toArray(new CardStub[visibleCards.size()]);
    }

    public void setCards(final CardStub[] cards) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_CARDS, mAdapterCards.toJson(cards));
        editor.apply();
    }

    public List<TemplateSlot> getAllTemplates() {
        try {
            return mAdapterTemplates.fromJson(mPrefs.getString(KEY_TEMPLATES, "[]"));
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps only templates whose Entries list is non-null and non-empty, in stored order.
     */
    public List<TemplateSlot> getUsableTemplates() {
        final List<TemplateSlot> allTemplates = getAllTemplates();
        final List<TemplateSlot> usableTemplates = new ArrayList<>(allTemplates.size());
        final int count = allTemplates.size();
        TemplateSlot template;
        for (int i = 0; i < count; i++) {
            template = allTemplates.get(i);
            if (template.Entries != null && template.Entries.size() > 0) {
                usableTemplates.add(template);
            }
        }
        return usableTemplates;
    }

    public void setTemplates(final List<TemplateSlot> templates) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_TEMPLATES, mAdapterTemplates.toJson(templates));
        editor.apply();
    }

    public List<Mapping> getMappings() {
        try {
            return mAdapterMappings.fromJson(mPrefs.getString(KEY_MAPPINGS, "[]"));
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    public void setMappings(final List<Mapping> mappings) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_MAPPINGS, mAdapterMappings.toJson(mappings));
        editor.apply();
    }

    public CustomTag[] getCustomTags() {
        try {
            return mAdapterCustomTags.fromJson(mPrefs.getString(KEY_CUSTOM_TAGS, "[]"));
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    public List<TagMapping> getTagMappings() {
        try {
            return mAdapterTagMappings.fromJson(mPrefs.getString(KEY_TAG_MAPPINGS, "[]"));
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    public void setTagMappings(final List<TagMapping> tagMappings) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_TAG_MAPPINGS, mAdapterTagMappings.toJson(tagMappings));
        editor.apply();
    }

    public String getAuth() {
        return getAuthHeader(getUsername(), getPassword());
    }

    /**
     * Clears every key, credentials, store data and mappings included, then restores the bundled
     * templates so the template key is set again straight after logout.
     */
    public void performLogout() {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.apply();
        initTemplates(true);
    }

    /**
     * With forceOverwrite false the bundled templates are loaded only when no templates are stored
     * yet, so saved edits are kept.
     */
    public void initTemplates(final boolean forceOverwrite) {
        if (forceOverwrite || !mPrefs.contains(KEY_TEMPLATES)) {
            setTemplates(Utils.readRawFileAsJson(mContext.getResources(), R.raw.templates, mAdapterTemplates));
        }
    }

    /**
     * For each UI target name it looks up the German string resource of that name and compares it
     * with each category name translated to German; the first match, taken in card order and then
     * category order, records card id, version and category id, and the labelled break skips the
     * remaining cards. Targets with no match get no entry.
     */
    public void autoAssignTargets(final List<Mapping> mappings, final CardStub... onlineCards) {
        L.d("Auto-Assign Targets…");
        final String language = "de";
        final Resources resources = Utils.getResources(mContext, language);
        final String[] uiTargets = mContext.getResources().getStringArray(R.array.ui_targets);
        // The given list is emptied first, so the stored mappings afterwards hold only this run's
        // matches.
        mappings.clear();
        String stringId;
        String localizedName;
        Mapping mapping;
        for (final String uiTarget : uiTargets) {
            stringId = Utils.getStringByName(resources, uiTarget);
            outerloop:
            for (final CardStub onlineCard : onlineCards) {
                for (final CategoryStub category : onlineCard.Categories) {
                    localizedName = TranslateUtils.getTranslation(category.Name, language);
                    if (TextUtils.equals(localizedName, stringId)) {
                        mapping = Utils.getMapping(mappings, uiTarget);
                        mapping.CardId = onlineCard.Id;
                        mapping.Version = onlineCard.Version;
                        mapping.CategoryId = category.Id;
                        break outerloop;
                    }
                }
            }
        }
        setMappings(mappings);
    }

    /**
     * Same matching as autoAssignTargets, against custom tag names instead of categories: the
     * first online tag whose German translation equals the UI tag's German string supplies
     * CustomTagId, and the result, built in a new list, replaces all stored tag mappings.
     */
    private void autoAssignCustomTags(final CustomTag... onlineCustomTags) {
        L.d("Auto-Assign CustomTags…");
        final String language = "de";
        final Resources resources = Utils.getResources(mContext, language);
        final String[] uiCustomTags = mContext.getResources().getStringArray(R.array.ui_custom_tags);
        final List<TagMapping> tagMappings = new ArrayList<>();
        String stringId;
        String localizedName;
        TagMapping mapping;
        for (final String uiCustomTag : uiCustomTags) {
            stringId = Utils.getStringByName(resources, uiCustomTag);
            for (final CustomTag onlineTag : onlineCustomTags) {
                localizedName = TranslateUtils.getTranslation(onlineTag.Name, language);
                if (TextUtils.equals(localizedName, stringId)) {
                    mapping = Utils.getTagMapping(tagMappings, uiCustomTag);
                    mapping.CustomTagId = onlineTag.Id;
                    break;
                }
            }
        }
        setTagMappings(tagMappings);
    }
}
