/*
 * Lists custom tags in the admin_assign_adapter row layout and reports each tag's Id as its stable
 * item id, so ids follow the tag rather than its position.
 */
package com.dranotro.menu;

import android.content.Context;

import com.dranotro.menu.content.CustomTag;
import com.dranotro.utils.adapters.ArrayAdapter;

public class SimpleCustomTagsAdapter extends ArrayAdapter<CustomTag> {
	public SimpleCustomTagsAdapter(Context context, CustomTag[] items) {
		super(context, R.layout.admin_assign_adapter, items);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).Id;
	}
}
