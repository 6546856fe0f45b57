/*
 * Array adapter over CardStub items that uses each stub's Id as its row id and dims hidden stubs.
 */
package com.dranotro.menu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.dranotro.menu.content.CardStub;
import com.dranotro.utils.adapters.ArrayAdapter;

/**
 * Adapter of {@link CardStub} with stable ids.
 */
public class CardStubAdapter extends ArrayAdapter<CardStub> {

	public CardStubAdapter(final Context context, @LayoutRes final int resource, final CardStub[] objects) {
		super(context, resource, objects);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the stub Id alone, so two stubs with the same Id but different Version
		// share one row id.
		return getItem(position).Id;
	}

	@Override
	protected void fillView(Context context, View view, CardStub item) {
		super.fillView(context, view, item);
		if (item.Hidden) {
			// Hidden stubs stay in the list at 30% opacity; the else branch resets alpha because a
			// recycled view may still carry the dimmed value.
			view.setAlpha(0.3f);
		} else {
			view.setAlpha(1.0f);
		}
	}

	public int indexOf(final long id, final int version) {
		for (int i = 0, n = getCount(); i < n; i++) {
			final CardStub stub = getItem(i);
			if (stub.Id == id && stub.Version == version) {
				return i;
			}
		}
		// Position 0 is returned when no stub matches both id and version.
		return 0;
	}

}
