/*
 * Supplies suggestion rows to an AutoCompleteTextView from a list of Info shops, matching typed
 * text against each shop's name or address. On its first run the filter copies the starting list
 * into mUnfilteredData. Each run then builds a new list from that copy, and publishResults swaps
 * it into mList and notifies the view. getCount and getView read whatever mList holds at that
 * moment. Every getView call also reinstalls the item click listener, which fills in the chosen
 * shop's name and toasts its address.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.R;
import com.lornelio.bean.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏的自动提示
 */
public class SelectViewAdapter extends BaseAdapter implements Filterable {

	/**
	 * The suggestions currently shown, replaced by each filter result; a null list is treated as
	 * zero rows by getCount.
	 */
	private List<Info> mList;
	private LayoutInflater inflater;
	private AutoCompleteTextView mAutoCompleteTextView;
	/**
	 * A snapshot taken on the first filter run; changes made to the original list after that are
	 * not seen by the filter.
	 */
	private ArrayList<Info> mUnfilteredData;
	/**
	 * Created lazily by getFilter and then reused, so every filter request shares one instance and
	 * one snapshot.
	 */
	private ArrayFilter mFilter;
	private Context context;

	public SelectViewAdapter(List<Info> mList, Context context,
			AutoCompleteTextView mAutoCompleteTextView) {
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
		this.context = context;
		this.mAutoCompleteTextView = mAutoCompleteTextView;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_autotext, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 100));
			mHolder.name_mTextView = (TextView) convertView
					.findViewById(R.id.item_autotext_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, replacing the previous one; it indexes mList
		// when the click happens, so the clicked position refers to the currently filtered list.
		mAutoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mAutoCompleteTextView.setText(mList.get(position)
								.getShopname());
						Toast.makeText(context,
								mList.get(position).getShopaddr(),
								Toast.LENGTH_SHORT).show();
					}
				});

		mHolder.name_mTextView.setText(mList.get(position).getShopname());
		return convertView;
	}

	static class ViewHolder {
		TextView name_mTextView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();
			// The snapshot is taken the first time any text is filtered, from whatever mList holds
			// at that moment.
			if (mUnfilteredData == null) {
				mUnfilteredData = new ArrayList<Info>(mList);
			}

			// Null or empty input returns the whole snapshot, so clearing the text box brings back
			// every shop.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<Info> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Both the prefix and the fields are lower-cased, so matching ignores case, e.g.
				// typing "ab" matches a name "Abc" or an address starting with "AB".
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<Info> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();
				ArrayList<Info> newValues = new ArrayList<Info>(count);

				for (int i = 0; i < count; i++) {
					Info mInfo = unfilteredValues.get(i);
					// Null entries and null fields are skipped. The else-if adds an entry once
					// even when both its name and its address match.
					if (mInfo != null) {
						if (mInfo.getShopname() != null
								&& mInfo.getShopname().toLowerCase().startsWith(prefixString)) {
							newValues.add(mInfo);
						} else if (mInfo.getShopaddr() != null
								&& mInfo.getShopaddr().toLowerCase()
										.startsWith(prefixString)) {
							newValues.add(mInfo);
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// For empty input this is the snapshot list itself, so mList and mUnfilteredData then
			// share one list object.
			mList = (List<Info>) results.values;
			// With no matches the view is told the data set is invalid rather than only changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}
}
