/*
 * Static text row whose title string is formatted with the given arguments and aligned by the
 * chosen gravity.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotro.utils.ext.R;

class TextEntry extends AbstractEntry {
    private final int mTitleResId;
    private final int mTitleGravity;
    private final Object[] mTitleArgs;

    public TextEntry(int titleResId, int titleGravity, Object... titleArgs) {
        mTitleResId = titleResId;
        mTitleGravity = titleGravity;
        mTitleArgs = titleArgs;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.entry_text, group, false);

        view.setGravity(mTitleGravity);

        String title = context.getString(mTitleResId, mTitleArgs);
        // Any '<' in the text makes it be parsed as HTML, so a literal '<' in plain text is read
        // as markup.
        if (title.contains("<"))
            view.setText(Html.fromHtml(title));
        else
            view.setText(title);

        return view;
    }
}
