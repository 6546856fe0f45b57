/*
 * Base class for spinner rows: it fills the spinner from mValues, selects the position returned by
 * loadSelection, and calls saveSelection when the user picks a different position. Subclasses
 * decide only how a position is stored.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranotro.utils.ext.R;

abstract class SpinnerEntry<T> extends AbstractEntry implements AdapterView.OnItemSelectedListener {
    protected final int mTitleResId;
    protected final T[] mValues;

    /**
     * Holds the last loaded or saved position, so repeated selection callbacks for the same item
     * are not saved again.
     */
    private int mLastSelection;

    public SpinnerEntry(int titleResId, T[] values) {
        mTitleResId = titleResId;
        mValues = values;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_spinner, group, false);

        TextView title = (TextView) view.findViewById(R.id.entry_spinner_title);
        title.setText(mTitleResId);

        Spinner spinner = (Spinner) view.findViewById(R.id.entry_spinner_values);
        spinner.setAdapter(new SpinnerAdapter(context, mValues));
        // Loaded before the listener is set; if the Spinner still reports its first selection,
        // mLastSelection filters it out.
        spinner.setSelection(mLastSelection = loadSelection(context));
        spinner.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mLastSelection != position) {
            mLastSelection = position;

            saveSelection(parent.getContext(), position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    protected abstract int loadSelection(Context context);

    protected abstract void saveSelection(Context context, int newPosition);
}
