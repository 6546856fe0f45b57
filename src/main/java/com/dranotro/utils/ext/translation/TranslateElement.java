/*
 * One editable row for a single language: a label showing the language name and flag, a text field
 * holding the translation, and an optional character counter. The constructor builds the whole
 * row. The caller adds getView() to its container and later reads getLanguage() and
 * getTranslation() to save the text.
 */
package com.dranotro.utils.ext.translation;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotro.utils.ext.R;

import java.util.Locale;

public class TranslateElement {

    private final View mLayout;

    private final Locale mLocale;

    private final TextView mTranslation;

    /**
     * The row is inflated with attachToRoot false, so root only supplies layout parameters and the
     * caller must add the view itself.
     */
    public TranslateElement(ViewGroup root, LayoutInflater inflater, Locale locale, String translation, final int maxLength, int lines) {
        mLocale = locale;

        mLayout = inflater.inflate(R.layout.translate_element, root, false);

        TextView decor = (TextView) mLayout.findViewById(R.id.translate_decor);
        TranslateUtils.prepareTextView(decor, mLocale);

        mTranslation = (TextView) mLayout.findViewById(R.id.translate_translation);
        mTranslation.setText(translation);

        // A maxLength of zero or more turns on both the filter and the counter. For example,
        // maxLength 40 with "Hallo" shows "5/40".
        if (maxLength >= 0) {
            final TextView hint = (TextView) mLayout.findViewById(R.id.translate_hint);
            hint.setVisibility(View.VISIBLE);
            hint.setText(String.format("%s/%s", translation.length(), maxLength));
            hint.setTypeface(Typeface.MONOSPACE);

            // The filter is set after setText, so it limits only later edits, not the initial
            // text.
            mTranslation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            mTranslation.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Refreshes the counter with the current length after every change.
                    hint.setText(String.format("%s/%s", s.length(), maxLength));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Above 1, the field gets the multi-line input flag and a height of that many lines.
        // Otherwise, including the -1 default, it is single-line.
        if (lines > 1) {
            mTranslation.setInputType(mTranslation.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mTranslation.setLines(lines);
        } else {
            mTranslation.setSingleLine();
        }
    }

    public View getView() {
        return mLayout;
    }

    /**
     * Only the language code is returned, and it is used as the key in the translations map.
     */
    public String getLanguage() {
        return mLocale.getLanguage();
    }

    public String getTranslation() {
        return mTranslation.getText().toString();
    }
}
