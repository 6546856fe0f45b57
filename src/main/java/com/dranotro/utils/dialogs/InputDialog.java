/*
 * Shows a single auto-complete text field as CustomDialog's custom view. Input settings are stored
 * in fields and copied onto the field when getCustomView inflates it during onCreate. Setters
 * called after that also update the live field. getInput reads the entered text back.
 */
package com.dranotro.utils.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.dranotro.utils.ext.R;

import java.util.List;

/**
 * Input dialog with optional hint and suggestions
 */
public class InputDialog extends CustomDialog {
    private boolean mShowInput = true;
    private CharSequence mInputText = null;
    private CharSequence mInputHint = null;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private int mInputLines = 1;
    private ArrayAdapter<?> mInputAdapter = null;
    private AutoCompleteTextView mInputView;

    public InputDialog(@NonNull final Context context) {
        super(context);
        // CustomDialog blocks the soft keyboard unless this is set before onCreate, so it is set
        // here in the constructor.
        setAllowInputMethod(true);
    }

    public void setShowInput(boolean showInput) {
        // Read only in getCustomView, so changing it after creation neither adds nor removes the
        // field.
        mShowInput = showInput;
    }

    public void setInputText(@StringRes final int inputTextId) {
        setInputText(getString(inputTextId));
    }

    public void setInputText(final CharSequence inputText) {
        mInputText = inputText;
        if (mInputView != null) {
            mInputView.setText(mInputText);
        }
    }

    public void setInputHint(@StringRes final int inputHintId) {
        setInputHint(getString(inputHintId));
    }

    public void setInputHint(final CharSequence inputHint) {
        mInputHint = inputHint;
        if (mInputView != null) {
            mInputView.setHint(inputHint);
        }
    }

    public void setInputType(final int inputType) {
        mInputType = inputType;
        if (mInputView != null) {
            mInputView.setInputType(mInputType);
        }
    }

    public void setInputLines(final int inputLines) {
        // setLines fixes the field's height to this many lines; the default is 1.
        mInputLines = inputLines;
        if (mInputView != null) {
            mInputView.setLines(inputLines);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setInputSuggestions(@NonNull final List<?> inputSuggestions) {
        // Wraps the list in an adapter that uses the platform's one-line dropdown row. The raw
        // type accepts any element type, and each element is shown through its toString.
        setInputSuggestions(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, inputSuggestions));
    }

    public void setInputSuggestions(final ArrayAdapter<?> inputSuggestions) {
        mInputAdapter = inputSuggestions;
        if (mInputView != null) {
            mInputView.setAdapter(mInputAdapter);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected View getCustomView(final ViewGroup parent) {
        if (mShowInput) {
            // Show simple input field
            mInputView = (AutoCompleteTextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, parent, false);
            mInputView.setText(mInputText);
            mInputView.setHint(mInputHint);
            mInputView.setInputType(mInputType);
            mInputView.setLines(mInputLines);
            // When no adapter is set, this step is skipped and the field has no suggestions.
            if (mInputAdapter != null) {
                mInputView.setAdapter(mInputAdapter);
            }

            return mInputView;
        }

        return null;
    }

    public String getInput() {
        // Returns an empty string when the field was never created, either because the dialog has
        // not been shown yet or because setShowInput(false) was used.
        return mInputView == null ? "" : mInputView.getText().toString();
    }
}
