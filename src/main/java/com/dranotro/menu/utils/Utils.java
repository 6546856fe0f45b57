/*
 * Static helpers for the menu UI that find or create entries in mapping lists, look up drawables
 * and strings by their resource name, parse bundled raw JSON with Moshi, and decode allergen and
 * custom-tag icons into bitmaps. Name lookups go through getResId, which searches the
 * application's own package, so a missing name yields 0 and each caller turns that into a fallback
 * such as "N/A", the next candidate name, or a null bitmap. The two find-or-create methods change
 * the list they are given, and callers persist that list afterwards.
 */
package com.dranotro.menu.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.dranotro.menu.BuildConfig;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.TagMapping;
import com.dranotro.utils.L;
import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public final class Utils {

    private Utils() {
    }

    /**
     * Linear find-or-create: returns the first entry whose UITarget equals uiTarget
     * (TextUtils.equals, so two nulls match), otherwise appends a new entry with only UITarget set
     * and returns it, so the caller's list grows by one and must be saved by the caller.
     */
    @NonNull
    public static Mapping getMapping(final List<Mapping> mappings, final String uiTarget) {
        Mapping mapping;
        final int count = mappings.size();
        for (int i = 0; i < count; i++) {
            mapping = mappings.get(i);
            if (TextUtils.equals(mapping.UITarget, uiTarget)) {
                return mapping;
            }
        }
        mapping = new Mapping();
        mapping.UITarget = uiTarget;
        mappings.add(mapping);
        return mapping;
    }

    /**
     * Same find-or-create as getMapping; a newly appended entry gets CustomTagId -1 until the
     * caller assigns a real id.
     */
    @NonNull
    public static TagMapping getTagMapping(final List<TagMapping> tagMappings, final String
        uiCustomTag) {
        TagMapping tagMapping;
        final int count = tagMappings.size();
        for (int i = 0; i < count; i++) {
            tagMapping = tagMappings.get(i);
            if (TextUtils.equals(tagMapping.UICustomTag, uiCustomTag)) {
                return tagMapping;
            }
        }
        tagMapping = new TagMapping();
        tagMapping.UICustomTag = uiCustomTag;
        tagMapping.CustomTagId = -1;
        tagMappings.add(tagMapping);
        return tagMapping;
    }

    /**
     * On API 17 and later, returns resources from a configuration context whose locale is the
     * given language code, built from a copy so the context's own configuration stays unchanged;
     * on older versions the context's unmodified resources come back, so strings are not
     * localized.
     */
    public static Resources getResources(final Context context, final String language) {
        Resources resources = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(new Locale(language));
            resources = context.createConfigurationContext(configuration).getResources();
        }
        return resources;
    }

    /**
     * Builds the drawable name "ic_allergen_" + id + size suffix, e.g. allergen 7 gives
     * "ic_allergen_7" followed by the suffix of the given IconSize; returns 0 when no such
     * drawable exists.
     */
    public static int getAllergenResId(final Resources resources, final IconSize size,
        final int allergenId) {
        return getResId(resources, "drawable", "ic_allergen_" + allergenId + size.suffix());
    }

    public static String getStringByName(final Resources resources, final String name) {
        final int resId = getResId(resources, "string", name);
        if (resId > 0) {
            return resources.getString(resId);
        } else {
            L.e("Could not find String by Name: " + name);
            return "N/A";
        }
    }

    /**
     * Resolves a resource by name and type in the application's package; Resources.getIdentifier
     * returns 0 when nothing matches, which is why callers test for a value above 0.
     */
    public static int getResId(final Resources resources, final String defType, final String name) {
        return resources.getIdentifier(name, defType, BuildConfig.APPLICATION_ID);
    }

    /**
     * Compares with equals called on each element, so elements must be non-null; returns -1 when
     * nothing matches, including for an empty array.
     */
    public static <T> int indexOf(final T[] array, final T item) {
        int i;
        for (i = 0; i < array.length; ++i) {
            if (array[i].equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first position whose adapter item id equals itemId, and 0, the first position,
     * when no item has that id or the adapter is empty.
     */
    public static int indexOf(final ListAdapter adapter, final long itemId) {
        int i;
        final int count = adapter.getCount();
        for (i = 0; i < count; ++i) {
            if (adapter.getItemId(i) == itemId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Closing the buffered source in try-with-resources also closes the raw stream; an IOException
     * from reading or parsing is rethrown as AssertionError, so callers never see a checked
     * exception.
     */
    public static <T> T readRawFileAsJson(
        final Resources resources,
        @RawRes final int rawId, final JsonAdapter<T> adapter) {
        final InputStream inputStream = resources.openRawResource(rawId);
        try (BufferedSource source = Okio.buffer(Okio.source(inputStream))) {
            return adapter.fromJson(source);
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A missing key and a stored null both read as false.
     */
    public static boolean getExtra(
        final Map<String, Boolean> extras,
        final String extra) {
        final Boolean value = extras.get(extra);
        return value != null ? value : false;
    }

    /**
     * For each tag mapping whose CustomTagId equals customTag it tries "<UICustomTag><suffix>",
     * then "<UICustomTag>", and decodes the first drawable found; if none of these exists it tries
     * "custom_tag_<id><suffix>", e.g. "custom_tag_12" plus suffix for tag 12, and returns null
     * when that is missing too.
     */
    public static Bitmap getCustomTagBitmap(final Resources resources, final IconSize size,
        final List<TagMapping> customTagMappings, final long customTag) {
        final int count = customTagMappings.size();
        for (int i = 0; i < count; i++) {
            final TagMapping tagMapping = customTagMappings.get(i);
            if (tagMapping.CustomTagId == customTag) {
                int resId = getResId(resources, "drawable", tagMapping.UICustomTag + size.suffix());
                if (resId <= 0) {
                    resId = getResId(resources, "drawable", tagMapping.UICustomTag);
                }
                if (resId > 0) {
                    return BitmapFactory.decodeResource(resources, resId);
                }
            }
        }
        final int resId = getResId(resources, "drawable", "custom_tag_" + customTag + size.suffix());
        if (resId > 0) {
            return BitmapFactory.decodeResource(resources, resId);
        }
        return null;
    }

    /**
     * Returns null when no allergen drawable exists for this id and size.
     */
    public static Bitmap getAllergenBitmap(final Resources resources, final IconSize size, final int allergenId) {
        final int resId = getAllergenResId(resources, size, allergenId);
        if (resId > 0) {
            return BitmapFactory.decodeResource(resources, resId);
        }
        return null;
    }
}
