/*
 * Feeds Info entries into rows from item_popwindow_first, each row a logo image and a shop name at
 * full width and 150 pixels high. Rows are recycled through a ViewHolder stored as the view tag. A
 * non-empty logo string is loaded with ImageLoadUtils, while an empty one falls back to a default
 * drawable.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.bean.Info;
import com.lornelio.utils.ImageLoadUtils;

import java.util.List;

public class FirstPopWindow extends BaseAdapter {

	private Context context;
	private List<Info> mList;
	private LayoutInflater inflater;

	public FirstPopWindow(List<Info> mList, Context context) {
		this.context = context;
		this.mList = mList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return mList.size();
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
			convertView = inflater.inflate(R.layout.item_popwindow_first, null);
			// Set explicitly because a view inflated with a null parent has no AbsListView layout
			// params of its own.
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							150));
			mHolder = new ViewHolder();
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.select_image);
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.select_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String image=mList.get(position).getLogo();
		// Only the exact empty string selects the default image; a null logo is not equal to ""
		// and is passed to downloadBitmap.
		if("".equals(image)){
			mHolder.mImageView.setImageResource(R.drawable.default_feature_front_image);
		}else{
			ImageLoadUtils.create(context).downloadBitmap(mHolder.mImageView,image);
		}
		mHolder.mTextView.setText(mList.get(position).getShopname());
		return convertView;
	}

	/**
	 * Caches the image and title views of one row.
	 */
	static class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
}
