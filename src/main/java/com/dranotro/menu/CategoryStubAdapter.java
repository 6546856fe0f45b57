/*
 * Lists CategoryStub items in the admin_assign_adapter layout and reports each stub's Id as its
 * stable row id.
 */
package com.dranotro.menu;

import android.content.Context;

import com.dranotro.menu.content.CategoryStub;
import com.dranotro.utils.adapters.ArrayAdapter;

public class CategoryStubAdapter extends ArrayAdapter<CategoryStub> {

	public CategoryStubAdapter(Context context, CategoryStub[] objects) {
		super(context, R.layout.admin_assign_adapter, objects);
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
