/*
 * Customize settings screen with three groups: a language chooser, the accent color, and
 * start-screen options whose image entry is sized to the display width. The language chooser is a
 * multi-choice dialog that preselects the stored languages and tracks each tap in a boolean array.
 * On OK it saves the chosen language codes to preferences as a JSON string list. Editing the
 * start-screen text is left to the subclass.
 */
package com.dranotro.utils.ext;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotro.utils.adapters.ArrayAdapter;
import com.dranotro.utils.dialogs.ListDialog;
import com.dranotro.utils.ext.settings.AbstractSettingsActivity;
import com.dranotro.utils.ext.settings.EntryGroup;
import com.dranotro.utils.ext.translation.TranslateUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseCustomizeActivity extends AbstractSettingsActivity {
    @Override
    protected final int getTitleResId() {
        return R.string.customize;
    }

    @Override
    protected void onCreateFinished() {
        EntryGroup group = getNewGroup();
        {
            group.addButton(R.string.choose_languages, R.string.choose, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageChooserDialog();
                }
            });
        }

        group = getNewGroup();
        {
            // Falls back to the accent_terminal color when no value is stored.
            group.addColor(R.string.accent_color, CustomizeUtils.KEY_ACCENT_COLOR, ContextCompat.getColor(this, R.color.accent_terminal));
        }

        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        // size.x, the display width in pixels, is passed to the image entry below.
        display.getSize(size);

        group = getNewGroup();
        {
            group.addBoolean(R.string.start_screen_icon, CustomizeUtils.KEY_START_SCREEN_ICON, true);

            // The promo toggle is offered only on large screens.
            if (CustomizeUtils.isLargeScreen(this)) {
                group.addBoolean(R.string.start_screen_promo, CustomizeUtils.KEY_START_SCREEN_PROMO, true);
            }

            group.addImage(R.string.start_screen_image, CustomizeUtils.FILE_START_SCREEN_IMAGE, CustomizeUtils.DEFAULT_START_SCREEN_IMAGE, size.x);
            group.addButton(R.string.start_screen_text, R.string.edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEditStartScreenTextClick();
                }
            });
        }
    }

    protected abstract void onEditStartScreenTextClick();

    void showLanguageChooserDialog() {
        // setup languages
        final Locale[] allLang = TranslateUtils.getAvailableLanguages();
        final Locale[] customLang = TranslateUtils.getChosenLanguages(getApp());
        // One flag per available language, in allLang order, so index i means the same language in
        // the array, the list and allLang.
        final boolean[] selection = new boolean[allLang.length];

        // Marks each stored language at its position in the available list.
        for (Locale customLanguage : customLang) {
            selection[TranslateUtils.getIndex(allLang, customLanguage)] = true;
        }

        // create dialog
        final ListDialog d = new ListDialog(this);
        d.setTitle(R.string.choose_languages);
        d.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        d.getListView().setAdapter(new ArrayAdapter<Locale>(this, R.layout.language_chooser_adapter, allLang) {
            @Override
            protected void fillView(Context context, View view, Locale item) {
                TranslateUtils.prepareTextView((TextView) view, item);
            }
        });

        // initialize list selection
        for (int i = 0; i < selection.length; i++) {
            d.getListView().setItemChecked(i, selection[i]);
        }

        d.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the checked state the list has already toggled for this tap, so selection
                // mirrors the visible checks.
                selection[i] = d.getListView().isItemChecked(i);
            }
        });

        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface customDialog, int which) {
                // Collects Locale.getLanguage codes in list order. Example: with flags set only at
                // 1 and 3, the codes of allLang[1] and allLang[3] are saved.
                final List<String> chosen = new ArrayList<>();

                for (int i = 0; i < selection.length; i++) {
                    if (selection[i]) {
                        chosen.add(allLang[i].getLanguage());
                    }
                }

                // Use default language if none selected!
                if (chosen.size() == 0) {
                    chosen.add(allLang[0].getLanguage());
                }

                // Saved as a JSON array of strings under KEY_LANGUAGES. apply writes in the
                // background.
                JsonAdapter<List<String>> adapter = getMoshi().adapter(Types.newParameterizedType(List.class, String.class));
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString(TranslateUtils.KEY_LANGUAGES, adapter.toJson(chosen));
                editor.apply();
            }
        });

        d.show();
    }
}
