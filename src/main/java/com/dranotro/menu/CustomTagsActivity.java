/*
 * Screen for assigning the app's fixed UI custom tags to the account's custom tags. onCreate loads
 * the account's tag mappings and custom tags once and hands them to CustomTagsAdapter. Tapping a
 * row opens a dialog with a spinner of custom tags. Confirming or removing edits that same mapping
 * list, saves it back through AccountUtils and refreshes the adapter.
 */
package com.dranotro.menu;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.TagMapping;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.dialogs.ViewDialog;
import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;

import java.util.List;

public class CustomTagsActivity extends AbstractActivity {

	@BindView(android.R.id.list)
	ListView mList;

	List<TagMapping> mTagMappings;
	AccountUtils mAccount;
	CustomTagsAdapter mAdapter;
	private CustomTag[] mCustomTags;
	private Resources mLocaleResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_menus);
		ButterKnife.bind(this);

		CustomizeUtils.prepareHeader(this, R.string.assign_custom_tags, R.string.back);

		// German-locale resources, used only to resolve the tag name shown in the dialog title.
		mLocaleResources = Utils.getResources(this, "de");
		mAccount = AccountUtils.from(this);
		mTagMappings = mAccount.getTagMappings();
		mCustomTags = mAccount.getCustomTags();
		// The adapter holds this same list instance, so the removals below show up after
		// notifyDataSetChanged.
		mAdapter = new CustomTagsAdapter(this, mTagMappings, mCustomTags);
		mList.setAdapter(mAdapter);
	}

	@OnClick(R.id.header_button)
	void onHeaderButtonClick() {
		finish();
	}

	@SuppressLint("InflateParams")
	@OnItemClick(android.R.id.list)
	void onMenuClick(int position, long id) {
		// The row item is the UI tag's resource name, not a display string.
		final String uiCustomTag = mAdapter.getItem(position);
		final TagMapping tagMapping = Utils.getTagMapping(mTagMappings, uiCustomTag);

		View view = getLayoutInflater().inflate(R.layout.custom_tags_assign, null, false);
		SimpleCustomTagsAdapter adapter = new SimpleCustomTagsAdapter(this, mCustomTags);
		// The spinner starts at the index Utils.indexOf finds for the mapping's current
		// CustomTagId.
		int index = Utils.indexOf(adapter, tagMapping.CustomTagId);
		final Spinner spnCustomTag = ButterKnife.findById(view, R.id.assign_custom_tag);
		spnCustomTag.setAdapter(adapter);
		spnCustomTag.setSelection(index);
		ViewDialog d = new ViewDialog(this, view);
		d.setTitle(getString(R.string.assign_category, Utils.getStringByName(mLocaleResources, uiCustomTag)));
		d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getSelectedItemId returns AdapterView.INVALID_ROW_ID (-1) when nothing is
				// selected; any negative id removes the mapping instead of keeping it.
				tagMapping.CustomTagId = spnCustomTag.getSelectedItemId();
				if (tagMapping.CustomTagId < 0) {
					mTagMappings.remove(tagMapping);
				}
				// The whole list is stored back on each change, and then the list view is redrawn.
				mAccount.setTagMappings(mTagMappings);
				mAdapter.notifyDataSetChanged();
			}
		});
		d.setNeutralButton(R.string.remove, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTagMappings.remove(tagMapping);
				mAccount.setTagMappings(mTagMappings);
				mAdapter.notifyDataSetChanged();
			}
		});
		// Cancel and a touch outside the dialog both leave the mapping untouched.
		d.setNegativeButton(R.string.cancel, null);
		d.setCanceledOnTouchOutside(true);
		d.show();
	}

}
