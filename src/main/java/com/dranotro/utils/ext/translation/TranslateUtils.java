/*
 * Static helpers for languages. They cover the supported locales, the chosen languages stored in
 * preferences as a JSON array, the flag and name shown for a language, the app locale, and
 * choosing text from JSON maps keyed by language code. changeLanguage sets the process-wide
 * default locale, and that default is the one getTranslation(Map) matches against.
 */
package com.dranotro.utils.ext.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.AbstractApplication;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TranslateUtils {

    public static final String KEY_LANGUAGES = "com.dranotro.tablet.LANGUAGES";

    private static final String KEY_DEFAULT_LANGUAGE = "com.dranotro.tablet.DEFAULT_LANGUAGE";

    /**
     * The getter returns this same array instance, so a caller that changes an element changes it
     * for every other caller.
     */
    private static final Locale[] sAvailableLanguages = new Locale[] {
            new Locale("de"),
            new Locale("en"),
            new Locale("it"),
            new Locale("fr"),
            new Locale("es"),
            new Locale("pl"),
            new Locale("tr"),
    };

    private TranslateUtils() {}

    public static Locale[] getAvailableLanguages() {
        return sAvailableLanguages;
    }

    public static Locale[] getChosenLanguages(AbstractApplication app) {
        // When no choice has been saved, German and English are used.
        String languages = LibUtils.getPreferences(app).getString(KEY_LANGUAGES, "[\"de\",\"en\"]");
        List<String> chosenLanguages;
        try {
            JsonAdapter<List<String>> adapter = app.getMoshi().adapter(Types.newParameterizedType(List.class, String.class));
            chosenLanguages = adapter.fromJson(languages);
        } catch (IOException e) {
            // A parse failure is treated as impossible and rethrown unchecked.
            throw new AssertionError(e);
        }
        Locale[] locales = new Locale[chosenLanguages.size()];
        for (int i = 0; i < chosenLanguages.size(); i++) {
            // Each stored code becomes a Locale that carries only a language.
            locales[i] = new Locale(chosenLanguages.get(i));
        }
        return locales;
    }

    public static void prepareTextView(TextView textView, Locale locale) {
        // The language name in that language itself, e.g. Locale("es") gives "español". The first
        // letter is then title-cased, giving "Español".
        String decor = locale.getDisplayLanguage(locale);
        decor = Character.toTitleCase(decor.charAt(0)) + decor.substring(1);

        // The flag is drawn to the left of the text. A resource id of 0 means no drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(getFlagResId(textView, locale), 0, 0, 0);
        textView.setText(decor);
    }

    public static void prepareImageView(ImageView imageView, Locale locale) {
        imageView.setImageResource(getFlagResId(imageView, locale));
    }

    private static int getFlagResId(View v, Locale locale) {
        // Looks the drawable up by name, e.g. "drawable/flag_de". getIdentifier returns 0 when no
        // such resource exists.
        String name = "drawable/flag_" + locale.getLanguage();
        return v.getResources().getIdentifier(name, null, v.getContext().getPackageName());
    }

    public static void setDefaultLanguage(Context ctx) {
        SharedPreferences.Editor editor = LibUtils.getPreferences(ctx).edit();
        // Stores the process default language as it is at the time of the call.
        editor.putString(KEY_DEFAULT_LANGUAGE, Locale.getDefault().getLanguage());
        editor.apply();
    }

    public static Locale getDefaultLanguage(Context ctx) {
        SharedPreferences prefs = LibUtils.getPreferences(ctx);
        // If nothing has been stored yet, the current default language is used.
        return new Locale(prefs.getString(KEY_DEFAULT_LANGUAGE, Locale.getDefault().getLanguage()));
    }

    public static Locale changeLanguage(Context ctx, Locale locale) {
        // Compares the language part only, so switching between two countries of the same language
        // does nothing.
        if (!locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
            L.i("Change locale to: " + locale);
            Locale.setDefault(locale);
            // A fresh Configuration with only the locale set is applied to this context's
            // resources.
            Configuration conf = new Configuration();
            conf.locale = locale;
            ctx.getResources().updateConfiguration(conf, null);
        }
        return locale;
    }

    public static Locale resetLanguage(Context ctx, Locale[] languages) {
        Locale locale = getDefaultLanguage(ctx);

        // If locale is not available take first language available instead
        if (languages != null && getIndex(languages, locale) < 0) {
            locale = languages[0];
        }

        // With a null languages array the stored default is applied as is, with no check against
        // any list.
        return changeLanguage(ctx, locale);
    }

    /**
     * Matches on the language code only and returns the first hit, so Locale("en", "GB") finds an
     * "en" entry.
     */
    public static int getIndex(@NonNull Locale[] locales, Locale language) {
        if (locales.length == 0) {
            return -1;
        }

        String languageCode = language.getLanguage();
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].getLanguage().equals(languageCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the stored JSON, or the default resource when none is stored, and picks the text for
     * the current default language.
     */
    public static String getTranslation(AbstractApplication app, String prefsKey, int defValueId) {
        String json = LibUtils.getPreferences(app).getString(prefsKey, "");
        if (TextUtils.isEmpty(json)) {
            json = app.getString(defValueId);
        }
        return getTranslation(asMap(app.getMoshi(), json));
    }

    public static Map<String, String> asMap(Moshi moshi, String json) {
        JsonAdapter<Map<String, String>> adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, String.class));
        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String getTranslation(Map<String, String> translations) {
        return getTranslation(translations, Locale.getDefault().getLanguage());
    }

    /**
     * Walks the entries in the map's iteration order and returns the first non-empty value whose
     * key starts with language, trimmed. If no key matches, it returns the first entry's value
     * when that is non-empty. For example, with {"en":" Hi ","de":"Hallo"} and "fr", nothing
     * matches and the result is "Hi". A null map, an empty map, or an empty fallback value gives
     * null.
     */
    public static String getTranslation(Map<String, String> translations, String language) {
        if (translations != null && !translations.isEmpty()) {
            for (Map.Entry<String, String> entry : translations.entrySet()) {
                if (entry.getKey().startsWith(language)) {
                    String text = entry.getValue();
                    if (!TextUtils.isEmpty(text)) {
                        return text.trim();
                    }
                }
            }
            String text = translations.entrySet().iterator().next().getValue();
            if (!TextUtils.isEmpty(text)) {
                return text.trim();
            }
        }
        return null;
    }
}
