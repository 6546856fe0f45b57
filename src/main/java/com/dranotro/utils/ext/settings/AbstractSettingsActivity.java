/*
 * Hosts a settings screen. onCreate sets up the layout and header, finds the content container,
 * and then calls the subclass hook, which fills the container with EntryGroup panels through the
 * group helpers. Activity results go to every EntryGroup child of the container, and each group
 * passes them on to its entries.
 */
package com.dranotro.utils.ext.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;
import com.dranotro.utils.ext.R;

public abstract class AbstractSettingsActivity extends AbstractActivity {
    protected abstract void onCreateFinished();

    protected abstract int getTitleResId();

    private LinearLayout mContent;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.abstract_settings);

        CustomizeUtils.prepareHeader(this,
                getTitleResId(), R.string.back);

        mContent = (LinearLayout) findViewById(R.id.settings_content);

        // Runs after mContent is set, so the subclass can call getNewGroup here; calling it any
        // earlier would hit a null container.
        onCreateFinished();

        findViewById(R.id.header_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected EntryGroup getNewGroup() {
        // An index of -1 makes addView append the group after all existing children.
        return getNewGroup(-1);
    }

    protected EntryGroup getNewGroup(int index) {
        EntryGroup group = new EntryGroup(this);

        mContent.addView(group, index);

        return group;
    }

    protected EntryGroup getGroupAt(int index) {
        View view = mContent.getChildAt(index);
        // Returns null for an out-of-range index or for a child that is not an EntryGroup, such as
        // a view the subclass added directly.
        if (view == null || !(view instanceof EntryGroup))
            view = null;
        return (EntryGroup) view;
    }

    protected void removeGroup(int index) {
        View view = mContent.getChildAt(index);
        // The view is hidden rather than removed, so the indices of later groups stay the same.
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View view = mContent.getChildAt(i);
            if (view != null && view instanceof EntryGroup)
                ((EntryGroup) view).onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void addFooterView(View view) {
        LinearLayout footer = (LinearLayout) findViewById(R.id.settings_footer);
        footer.addView(view);
    }
}
