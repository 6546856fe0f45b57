/*
 * Screen that edits one preference value, a JSON object that maps language codes to text. show()
 * packs the header title, default string resource, preference key, length limit and line count
 * into intent extras. onCreate reads the extras, loads the stored JSON (or the default resource
 * when nothing is stored), and parses it into mTranslations. It then adds one TranslateElement row
 * per chosen language. finish() copies each row's text back into the map and saves it as JSON
 * under the same key, so the edits are stored on every exit that goes through finish().
 */
package com.dranotro.utils.ext.translation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;
import com.dranotro.utils.ext.R;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslateActivity extends AbstractActivity {

    private static final String KEY_HEADER_TITLE = "com.dranotro.tablet.HEADER_TITLE";

    private static final String KEY_DEF_VALUE = "com.dranotro.tablet.DEF_VALUE";

    private static final String KEY_PREFS_KEY = "com.dranotro.tablet.PREFS_KEY";

    private static final String KEY_MAX_LENGTH = "com.dranotro.tablet.MAX_LENGTH";

    private static final String KEY_LINES = "com.dranotro.tablet.LINES";

    /**
     * Rows in the order returned by getChosenLanguages. They are read back in finish().
     */
    private List<TranslateElement> mElements;

    /**
     * Holds every stored language. Entries for languages that are not currently chosen get no row,
     * and finish() saves them back unchanged.
     */
    private Map<String, String> mTranslations;

    private String mPrefsKey;


    /**
     * headerTitle and defValue are resource ids. A negative maxLength turns off the length limit,
     * and lines of 1 or less gives a single-line field (see TranslateElement).
     */
    public static void show(Context ctx, int headerTitle, int defValue, String prefsKey, int maxLength, int lines) {
        Intent intent = new Intent(ctx, TranslateActivity.class);
        intent.putExtra(KEY_HEADER_TITLE, headerTitle);
        intent.putExtra(KEY_DEF_VALUE, defValue);
        intent.putExtra(KEY_PREFS_KEY, prefsKey);
        intent.putExtra(KEY_MAX_LENGTH, maxLength);
        intent.putExtra(KEY_LINES, lines);

        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Missing extras fall back to -1, which TranslateElement treats as no length limit and a
        // single-line field.
        final int headerTitle = intent.getIntExtra(KEY_HEADER_TITLE, -1);
        mPrefsKey = intent.getStringExtra(KEY_PREFS_KEY);
        final int maxLength = intent.getIntExtra(KEY_MAX_LENGTH, -1);
        final int lines = intent.getIntExtra(KEY_LINES, -1);

        setContentView(R.layout.translate);

        CustomizeUtils.prepareHeader(this, headerTitle, R.string.back);

        // An empty or missing stored value falls back to the default string resource. That
        // resource must itself be valid JSON, because asMap turns a parse failure into an
        // AssertionError.
        String translations = getPrefs().getString(mPrefsKey, "");
        if (TextUtils.isEmpty(translations)) {
            translations = getString(intent.getIntExtra(KEY_DEF_VALUE, 0));
        }

        mTranslations = TranslateUtils.asMap(getMoshi(), translations);

        mElements = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        Locale[] languages = TranslateUtils.getChosenLanguages(getApp());
        LinearLayout list = (LinearLayout) findViewById(R.id.translate_container);
        for (Locale language : languages) {
            String langCode = language.getLanguage();
            // A chosen language with no stored entry starts with an empty field.
            String s = mTranslations.containsKey(langCode) ? mTranslations.get(langCode) : "";
            TranslateElement element = new TranslateElement(list, inflater, language, s, maxLength, lines);
            list.addView(element.getView());
            mElements.add(element);
        }

        // The back button in the header only calls finish(), and the override below saves before
        // closing.
        findViewById(R.id.header_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Adds or overwrites the entry for each chosen language. A cleared field is stored as an
        // empty string, not removed.
        for (TranslateElement element : mElements) {
            mTranslations.put(element.getLanguage(), element.getTranslation());
        }


        // Uses the same Map<String, String> type that asMap parses, so the saved value can be read
        // back by onCreate and TranslateUtils.getTranslation.
        JsonAdapter<Map<String, String>> adapter = getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, String.class));
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(mPrefsKey, adapter.toJson(mTranslations));
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        super.finish();
    }
}
