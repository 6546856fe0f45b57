/*
 * Flattens a list of template slots into ListView rows. Each slot yields a header row, one row per
 * entry and an add-entry row, and a single add-slot row follows all slots. getCount,
 * getItemViewType and getItem each walk this same layout, so a change to the row order must be
 * made in all three. getView picks one of four layouts by row type and reuses convertView within
 * that type.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.content.TemplateSlotEntry;
import com.dranotro.menu.utils.Utils;

import java.util.List;

public class TemplatesAdapter extends BaseAdapter {
	/**
	 * Row type ids must stay within 0 to 3 because getViewTypeCount reports 4.
	 */
	public static final int TYPE_SLOT = 0;
	public static final int TYPE_SLOT_NEW = 1;
	public static final int TYPE_SLOT_ENTRY = 2;
	public static final int TYPE_SLOT_ENTRY_NEW = 3;

	private final Resources mResources;
	private final Resources mLocaleResources;
	private final LayoutInflater mInflater;

	/**
	 * Held by reference; the activity edits this list and then calls notifyDataSetChanged.
	 */
	private List<TemplateSlot> mItems;

	public TemplatesAdapter(Context context, List<TemplateSlot> items) {
		mResources = context.getResources();
		mLocaleResources = Utils.getResources(context, "de"); // Force German resources
		mInflater = LayoutInflater.from(context);

		mItems = items;
	}

	public void setItems(List<TemplateSlot> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each slot adds a header row, its entries and an add-entry row, and the final ++ adds the
		// add-slot row. Slots with 2 and 0 entries give (1+2+1)+(1+0+1)+1 = 7 rows, and no slots
		// give 1.
		int result = 0;
		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			result++;
			result += mItems.get(i).Entries.size();
			result++;
		}
		result++;
		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// pos is decremented past each slot's rows until it falls inside one. With slots of 2 and
		// 0 entries: position 5 goes 5→4→2→1 in slot 0, then 1→0 in slot 1, which matches the
		// add-entry row. Position 6 runs out of slots and becomes the add-slot row.
		int pos = position;
		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			TemplateSlot slot = mItems.get(i);
			if (pos == 0) {
				return TYPE_SLOT;
			}
			pos--;
			List<TemplateSlotEntry> entries = slot.Entries;
			if (pos < entries.size()) {
				return TYPE_SLOT_ENTRY;
			}
			pos -= entries.size();
			if (pos == 0) {
				return TYPE_SLOT_ENTRY_NEW;
			}
			pos--;
		}
		return TYPE_SLOT_NEW;
	}

	@Override
	public Object getItem(int position) {
		int pos = position;
		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			TemplateSlot slot = mItems.get(i);
			if (pos == 0) {
				return slot;
			}
			pos--;
			List<TemplateSlotEntry> entries = slot.Entries;
			if (pos < entries.size()) {
				// Entry rows give the pair (slot, entry), add-entry rows give (slot, null), and
				// the add-slot row falls through to null.
				return Pair.create(slot, entries.get(pos));
			}
			pos -= entries.size();
			if (pos == 0) {
				return Pair.create(slot, (TemplateSlotEntry)null);
			}
			pos--;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it shifts whenever slots or entries are added or removed
		// above a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case TYPE_SLOT: return getSlotView(position, convertView, parent);
			case TYPE_SLOT_NEW: return getSlotNewView(convertView, parent);
			case TYPE_SLOT_ENTRY: return getSlotEntryView(position, convertView, parent);
			case TYPE_SLOT_ENTRY_NEW: return getSlotEntryNewView(convertView, parent);
		}
		return null;
	}

	private View getSlotView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.templates_adapter_group, parent, false);
		}
		TemplateSlot slot = (TemplateSlot)getItem(position);
		((TextView)convertView).setText(mResources.getQuantityString(R.plurals.template_slot_s, slot.Entries.size(), slot.Time.toString(), slot.Entries.size()));
		return convertView;
	}

	private View getSlotNewView(View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.templates_adapter_group_add, parent, false);
		}
		return convertView;
	}

	private View getSlotEntryView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.templates_adapter_child, parent, false);
		}
		@SuppressWarnings("unchecked") Pair<TemplateSlot, TemplateSlotEntry> entry = (Pair<TemplateSlot, TemplateSlotEntry>)getItem(position);
		((TextView)convertView).setText(mResources.getString(R.string.template_slot_entry_s, Utils.getStringByName(mLocaleResources, entry.second.Template), entry.second.Duration));
		return convertView;
	}

	private View getSlotEntryNewView(View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.templates_adapter_child_add, parent, false);
		}
		return convertView;
	}
}
