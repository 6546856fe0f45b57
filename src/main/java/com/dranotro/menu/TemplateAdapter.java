/*
 * Feeds the template spinner in the slot-entry dialog with the internal names from ui_templates.
 * Each row shows the German string resource whose name equals the item, while the item itself
 * stays the internal name.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranotro.menu.utils.Utils;
import com.dranotro.utils.adapters.ArrayAdapter;

public class TemplateAdapter extends ArrayAdapter<String> {
	private final Resources mLocaleResources;

	public TemplateAdapter(Context context) {
		super(context, R.layout.admin_assign_adapter, context.getResources().getStringArray(R.array.ui_templates));

		mLocaleResources = Utils.getResources(context, "de"); // Force German resources
	}

	@Override
	protected void fillView(Context context, View view, String item) {
		TextView txtName = (TextView)view;
		txtName.setText(Utils.getStringByName(mLocaleResources, item));
	}

	/**
	 * Linear search for the first equal name. An unknown name returns 0, so the spinner then
	 * selects the first template instead of failing.
	 */
	public int indexOf(String name) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			String template = getItem(i);
			if (TextUtils.equals(template, name)) {
				return i;
			}
		}
		return 0;
	}
}
