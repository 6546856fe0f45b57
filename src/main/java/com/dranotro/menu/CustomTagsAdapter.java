/*
 * Lists every UI custom tag name from the ui_custom_tags array and shows, for each row, the custom
 * tag it is mapped to. Each row looks up the first TagMapping whose UICustomTag equals the row's
 * name. It then finds the CustomTag whose Id equals that mapping's CustomTagId. The mapping list
 * is the caller's own instance, so changes to it appear after notifyDataSetChanged.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.TagMapping;
import com.dranotro.menu.utils.Utils;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.List;

public class CustomTagsAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<TagMapping> mTagMappings;
	private final CustomTag[] mCustomTags;
	private final LayoutInflater mInflater;

	private final String[] mCustomTagNames;
	private final int[] mIds;

	public CustomTagsAdapter(Context context, List<TagMapping> tagMappings, CustomTag[] customTags) {
		super();
		mContext = context;
		mTagMappings = tagMappings;
		mCustomTags = customTags;
		mInflater = LayoutInflater.from(context);

		Resources res = context.getResources();
		// Row count and order come from this resource array, not from the mappings, so unmapped
		// tags still get a row.
		mCustomTagNames = res.getStringArray(R.array.ui_custom_tags);
		mIds = new int[mCustomTagNames.length];
		for (int i = 0; i < mCustomTagNames.length; i++) {
			// Looks up a string resource by each name; the resulting id serves as both the row id
			// and the row label.
			mIds[i] = Utils.getResId(res, "string", mCustomTagNames[i]);
		}
	}

	@Override
	public int getCount() {
		return mCustomTagNames.length;
	}

	@Override
	public String getItem(int position) {
		return mCustomTagNames[position];
	}

	@Override
	public long getItemId(int position) {
		// string resource id of the tag name
		return mIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = mInflater.inflate(R.layout.custom_tags_adapter, parent, false);

		TextView txtUiTarget = ButterKnife.findById(view, R.id.category_ui_target);
		// setText with a resource id shows the localized label for the tag.
		txtUiTarget.setText(mIds[position]);

		TagMapping mapping = getMappingForUiCustomTag(mCustomTagNames[position]);
		CustomTag customTag = getCustomTagForMapping(mapping);
		TextView txtName = ButterKnife.findById(view, R.id.category_name);

		// Covers two cases: no mapping exists for this tag, or the mapping's CustomTagId matches
		// none of the custom tags.
		if(customTag == null){
			txtName.setText(R.string.not_assigned);
		} else {
			// Custom tag names are shown in their German translation.
			txtName.setText(mContext.getString(R.string.custom_tag_s, TranslateUtils.getTranslation(customTag.Name, "de")));
		}

		return view;
	}

	private TagMapping getMappingForUiCustomTag(String uiCustomTag) {
		TagMapping mapping;
		for (int i = 0; i < mTagMappings.size(); i++) {
			mapping = mTagMappings.get(i);
			// A linear scan for each row; if several mappings share a UI tag, the first match
			// wins.
			if(mapping.UICustomTag.equals(uiCustomTag)){
				return mapping;
			}
		}
		return null;
	}

	private CustomTag getCustomTagForMapping(TagMapping tagMapping){
		if(tagMapping != null){
			for(CustomTag tag : mCustomTags){
				if(tag.Id == tagMapping.CustomTagId){
					return tag;
				}
			}
		}
		return null;
	}
}
