/*
 * Lists allergens from string resources in the alternating grid, each row with a medium icon and a
 * name; rows 0 and 7 also carry sub-allergen rows from their own resource arrays. With a filter it
 * works on cloned allergen and sub-allergen flags and uses the filter layouts; without one it uses
 * the help layouts and keeps no flags. Checking the main row at 0 or 7 sets all of its sub
 * entries, and toggling a sub entry sets the main flag to true only when every sub entry is
 * checked. FilterDialog reads the flags back through the getters.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranotro.menu.R;
import com.dranotro.menu.utils.Filter;
import com.dranotro.menu.utils.IconSize;
import com.dranotro.menu.utils.Utils;

import java.util.Arrays;

public class AllergensAdapter extends AlternateAdapter {
    private final String[] mAllSubAllergens0;
    private final String[] mAllSubAllergens7;

    final boolean[] mAllergens;
    private final boolean[] mSubAllergens0;
    private final boolean[] mSubAllergens7;

    public AllergensAdapter(Context context, int dialogRowColor, Filter filter) {
        // A null filter picks the help layout and leaves the flags null, so fillView can test
        // mAllergens against null to choose the matching sub-row layout.
        super(context, dialogRowColor, filter != null ? R.layout.filter_grid_allergens_adapter : R.layout.help_grid_allergens_adapter);

        mAllSubAllergens0 = mResources.getStringArray(R.array.sub_allergens_0);
        mAllSubAllergens7 = mResources.getStringArray(R.array.sub_allergens_7);

        if (filter != null) {
            mAllergens = filter.getAllergens().clone();
            mSubAllergens0 = filter.getSubAllergens0().clone();
            mSubAllergens7 = filter.getSubAllergens7().clone();
        }
        else {
            mAllergens = null;
            mSubAllergens0 = null;
            mSubAllergens7 = null;
        }
    }

    /**
     * Field initializers run after super() returns, so mResources is already set here even though
     * this field is declared after the constructor.
     */
    private final String[] mAllAllergens = mResources.getStringArray(R.array.allergens);

    @Override
    public int getCount() {
        return mAllAllergens.length;
    }

    @Override
    public String getItem(int position) {
        return mAllAllergens[position];
    }

    @Override
    protected void fillView(View view, final int position) {
        // The icon is looked up by the item index, so the icon order must follow the allergens
        // array.
        int idResId = Utils.getAllergenResId(mResources, IconSize.M, position);

        TextView txtName = ButterKnife.findById(view, R.id.allergen_name);
        txtName.setText(mAllAllergens[position]);
        txtName.setCompoundDrawablesWithIntrinsicBounds(idResId, 0, 0, 0);

        // Children from index 1 on are treated as sub-allergen rows; child 0 is never touched by
        // these loops.
        ViewGroup parent = (ViewGroup) view;

        if (position == 0 || position == 7) {
            // Sub rows are sized for the longer list so that one recycled view can serve both row
            // 0 and row 7; with 3 and 5 sub entries, maxLength is 5.
            int maxLength = Math.max(mAllSubAllergens0.length, mAllSubAllergens7.length);

            final String[] allSubAllergens;
            final boolean[] subAllergens;

            if (position == 0) {
                allSubAllergens = mAllSubAllergens0;
                subAllergens = mSubAllergens0;
            }
            else {
                allSubAllergens = mAllSubAllergens7;
                subAllergens = mSubAllergens7;
            }

            // Grows the group to maxLength + 1 children. With one child and a maxLength of 5, i
            // runs from 0 to 4 and adds five sub rows; a recycled view that already has them adds
            // none.
            for (int i = parent.getChildCount() - 1; i < maxLength; i++) {
                View child = mInflater.inflate(mAllergens != null ? R.layout.filter_grid_allergens_sub : R.layout.help_grid_allergens_sub, parent, false);
                parent.addView(child);
            }

            // Hides the surplus sub rows, which keep their layout space: with 3 entries and 6
            // children, children 4 and 5 are hidden and their listeners dropped.
            for (int i = allSubAllergens.length + 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                child.setVisibility(View.INVISIBLE);
                child.setOnClickListener(null);
            }

            // Child i shows sub entry i - 1, because child 0 is not a sub row.
            for (int i = 1; i < allSubAllergens.length + 1; i++) {
                final int subPosition = i - 1;

                TextView child = (TextView) parent.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                child.setText(allSubAllergens[subPosition]);

                if (child instanceof Checkable) {
                    final Checkable checkable = (Checkable) child;
                    final boolean[] subAllergensCopy = subAllergens;

                    // Reached only for Checkable sub rows, which rely on the filter's flag arrays
                    // being present.
                    checkable.setChecked(subAllergens[subPosition]);

                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkable.toggle();
                            subAllergensCopy[subPosition] = checkable.isChecked();

                            // Recomputes the main flag from all sub flags: true only when every
                            // sub entry is checked, false as soon as one is not.
                            boolean allTrue = true;

                            for (boolean a : subAllergensCopy) {
                                if (!a) {
                                    allTrue = false;
                                    break;
                                }
                            }

                            // Rebinds only when the main flag actually changes, so that the main
                            // row's check mark refreshes.
                            if (allTrue != mAllergens[position]) {
                                mAllergens[position] = allTrue;
                                notifyDataSetInvalidated();
                            }
                        }
                    });
                }
            }

            if (txtName instanceof Checkable) {
                final Checkable checkable = (Checkable)txtName;
                final boolean[] subAllergensCopy = subAllergens;

                checkable.setChecked(mAllergens[position]);

                txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkable.toggle();
                        mAllergens[position] = checkable.isChecked();

                        // Copies the main row's new state to every sub entry, then rebinds so the
                        // sub rows show it.
                        Arrays.fill(subAllergensCopy, mAllergens[position]);
                        notifyDataSetInvalidated();
                    }
                });
            }
        }
        else {
            // Other rows hide every sub row with GONE, so they take no space, and drop their
            // listeners so a view recycled from row 0 or 7 cannot write to the sub flags.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                child.setVisibility(View.GONE);
                child.setOnClickListener(null);
            }

            if (txtName instanceof Checkable) {
                final Checkable checkable = (Checkable)txtName;

                checkable.setChecked(mAllergens[position]);

                txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkable.toggle();
                        mAllergens[position] = checkable.isChecked();
                    }
                });
            }
        }
    }

    /**
     * Only the filter variant has these arrays; the help variant keeps them null.
     */
    public void setAll(boolean value) {
        Arrays.fill(mAllergens, value);
        Arrays.fill(mSubAllergens0, value);
        Arrays.fill(mSubAllergens7, value);

        notifyDataSetInvalidated();
    }

    /**
     * Returns the adapter's own array, so later toggles stay visible to whoever holds it.
     */
    public boolean[] getAllergens() {
        return mAllergens;
    }

    public boolean[] getSubAllergens0() {
        return mSubAllergens0;
    }

    public boolean[] getSubAllergens7() {
        return mSubAllergens7;
    }
}
