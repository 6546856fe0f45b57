/*
 * Edits the account's template schedule: time slots, each holding entries of a template name and a
 * duration. onCreate loads the slots from AccountUtils into a TemplatesAdapter, and a row click
 * dispatches on row type to a time-picker dialog for slots or a template and duration dialog for
 * entries. Each confirmed change mutates the shared mTemplates list in place, sorts it, saves it
 * with setTemplates and notifies the adapter, which holds the same list instance. Reset
 * reinitializes the stored templates and hands the reloaded list to the adapter.
 */
package com.dranotro.menu;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dranotro.menu.content.TemplateSlot;
import com.dranotro.menu.content.TemplateSlotEntry;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.dialogs.VetoDismissException;
import com.dranotro.utils.dialogs.ViewDialog;
import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalTime;

public class TemplatesActivity extends AbstractActivity {
	@BindView(android.R.id.list)
	ListView mList;

	AccountUtils mAccount;
	List<TemplateSlot> mTemplates;
	TemplatesAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.templates);

		ButterKnife.bind(this);
		CustomizeUtils.prepareHeader(this, R.string.choose_templates, R.string.back);

		mAccount = AccountUtils.from(this);
		// The adapter keeps this same list, so in-place edits followed by notifyDataSetChanged are
		// enough to refresh it.
		mTemplates = mAccount.getAllTemplates();
		mAdapter = new TemplatesAdapter(this, mTemplates);
		mList.setAdapter(mAdapter);
	}

	@OnClick(R.id.header_button) void onHeaderButtonClick() {
		finish();
	}

	@OnClick(R.id.templates_reset) void onTemplatesResetClick() {
		// The old list is replaced by a fresh load and swapped into the adapter, so later dialogs
		// edit the new list.
		mAccount.initTemplates(true);

		mTemplates = mAccount.getAllTemplates();
		mAdapter.setItems(mTemplates);
	}

	@OnItemClick(android.R.id.list) void onListItemClick(int position) {
		switch(mAdapter.getItemViewType(position)) {
			// getItem yields the slot for a slot row and null for the trailing add-slot row, so
			// null here means create.
			case TemplatesAdapter.TYPE_SLOT:
			case TemplatesAdapter.TYPE_SLOT_NEW: {
				TemplateSlot slot = (TemplateSlot)mAdapter.getItem(position);
				editOrCreateSlot(slot);
				break;
			}
			case TemplatesAdapter.TYPE_SLOT_ENTRY:
			// The pair's second is null on an add-entry row, which makes the dialog create an
			// entry in pair.first.
			case TemplatesAdapter.TYPE_SLOT_ENTRY_NEW: {
				@SuppressWarnings("unchecked")
				Pair<TemplateSlot, TemplateSlotEntry> pair = (Pair<TemplateSlot, TemplateSlotEntry>)mAdapter.getItem(position);
				editOrCreateSlotEntry(pair.first, pair.second);
				break;
			}
		}
	}

	/**
	 * A null slot means a new slot is created. Otherwise the given slot's time is edited in place,
	 * or the slot is deleted.
	 */
	private void editOrCreateSlot(final TemplateSlot slot) {
		final TimePicker picker = new TimePicker(this);
		picker.setIs24HourView(true);
		// For a new slot the picker keeps its initial time.
		if (slot != null) {
			picker.setCurrentHour(slot.Time.getHour());
			picker.setCurrentMinute(slot.Time.getMinute());
		}
		ViewDialog d = new ViewDialog(this, picker);
		d.setTitle((slot != null) ? R.string.template_slot_edit : R.string.template_slot_new);
		d.setPositiveButton((slot != null) ? R.string.save : R.string.add, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LocalTime newTime = LocalTime.of(
					picker.getCurrentHour(),
					picker.getCurrentMinute());
				// Rejects a time already used by another slot before anything is changed. The
				// identity check skips the slot being edited, so saving it with its unchanged time
				// is allowed.
				int count = mTemplates.size();
				for (int i = 0; i < count; i++) {
					TemplateSlot other = mTemplates.get(i);
					if (other != slot && other.Time.equals(newTime)) { // NOTE: != is fine here
						Toast.makeText(TemplatesActivity.this, R.string.template_slot_duplicate_time, Toast.LENGTH_SHORT).show();
						throw new VetoDismissException();
					}
				}
				TemplateSlot newSlot = slot;
				// The entry list is created before adding because getCount and the row lookups
				// read Entries.size() for every slot.
				if (newSlot == null) {
					newSlot = new TemplateSlot();
					newSlot.Entries = new ArrayList<>();
					mTemplates.add(newSlot);
				}
				newSlot.Time = newTime;
				// Reorders the slots with TemplateSlot's own comparison so the list and adapter
				// rows follow that order.
				Collections.sort(mTemplates);

				// Save & Refresh
				mAccount.setTemplates(mTemplates);
				mAdapter.notifyDataSetChanged();

				if (slot == null) {
					// We can directly add an entry since in fact we're here for the first entry of a slot
					editOrCreateSlotEntry(newSlot, null);
				}
			}
		});
		if (slot != null) {
			d.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the slot together with all of its entries.
					mTemplates.remove(slot);
					Collections.sort(mTemplates);

					// Save & Refresh
					mAccount.setTemplates(mTemplates);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		d.setNegativeButton(R.string.cancel, null);
		d.setAllowInputMethod(true);
		d.setRemoveMargin(true);
		d.show();
	}

	@SuppressLint("InflateParams")
	void editOrCreateSlotEntry(final TemplateSlot slot, final TemplateSlotEntry slotEntry) {
		View view = getLayoutInflater().inflate(R.layout.template_slot_entry, null, false);
		final Spinner spnTemplate = ButterKnife.findById(view, R.id.assign_template);
		final EditText txtDuration = ButterKnife.findById(view, R.id.assign_duration);
		TemplateAdapter adapter = new TemplateAdapter(this);
		spnTemplate.setAdapter(adapter);
		if (slotEntry != null) {
			// A template name no longer in ui_templates selects the first item, through indexOf's
			// fallback.
			spnTemplate.setSelection(adapter.indexOf(slotEntry.Template));
			txtDuration.setText(String.valueOf(slotEntry.Duration));
		}
		else {
			spnTemplate.setSelection(0); // We take the first for quicker input
			// New entries start with a duration of 60.
			txtDuration.setText(String.valueOf(60));
		}
		ViewDialog d = new ViewDialog(this, view) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				// Requests the soft keyboard as soon as the dialog opens, since the duration is
				// typed.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		};
		d.setTitle((slotEntry != null) ? R.string.template_slot_entry_edit : R.string.template_slot_entry_new);
		d.setPositiveButton((slotEntry != null) ? R.string.save : R.string.add, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int newDuration;
				try {
					// Empty or non-numeric text fails here, and zero or negatives fail below. "0"
					// and "" are both rejected, "90" is accepted.
					newDuration = Integer.parseInt(txtDuration.getText().toString());
				}
				catch (NumberFormatException e) {
					Toast.makeText(TemplatesActivity.this, R.string.template_slot_entry_invalid_duration, Toast.LENGTH_SHORT).show();
					throw new VetoDismissException();
				}
				if (newDuration <= 0) {
					Toast.makeText(TemplatesActivity.this, R.string.template_slot_entry_invalid_duration, Toast.LENGTH_SHORT).show();
					throw new VetoDismissException();
				}
				TemplateSlotEntry newSlotEntry = slotEntry;
				// A new entry is appended only after the duration is valid, so a rejected input
				// leaves the slot unchanged.
				if (newSlotEntry == null) {
					newSlotEntry = new TemplateSlotEntry();
					slot.Entries.add(newSlotEntry);
				}
				newSlotEntry.Template = (String)spnTemplate.getSelectedItem();
				newSlotEntry.Duration = newDuration;
				Collections.sort(mTemplates);

				// Save & Refresh
				mAccount.setTemplates(mTemplates);
				mAdapter.notifyDataSetChanged();
			}
		});
		if (slotEntry != null) {
			d.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the entry from its own slot; the slot remains even if it ends up
					// empty.
					slot.Entries.remove(slotEntry);
					Collections.sort(mTemplates);

					// Save & Refresh
					mAccount.setTemplates(mTemplates);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		d.setNegativeButton(R.string.cancel, null);
		d.setAllowInputMethod(true);
		d.setRemoveMargin(true);
		d.show();
	}
}
