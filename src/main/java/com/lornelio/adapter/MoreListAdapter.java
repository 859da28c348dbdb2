/*
 * Shows MoreDataEntity items as rows from item_more_listview, each with a picture, title, price
 * and time text. The picture comes from a resource id on the entity, not from a download. Row
 * views are reused with a ViewHolder stored in the tag, whose views are looked up once when the
 * row is first inflated.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.bean.MoreDataEntity;

import java.util.List;

public class MoreListAdapter extends BaseAdapter {
	private List<MoreDataEntity> mlist;
	private LayoutInflater inflater;

	public MoreListAdapter(Context context, List<MoreDataEntity> mlist) {
		this.mlist = mlist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// The entity is fetched once up front and reused for every field below.
		MoreDataEntity dataEntity = mlist.get(position);
		ViewHolder holder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_more_listview, null);
			holder = new ViewHolder();
			holder.img = (ImageView) v.findViewById(R.id.more_image);
			holder.more_title = (TextView) v.findViewById(R.id.more_title);
			holder.more_price = (TextView) v.findViewById(R.id.more_price);
			holder.more_time = (TextView) v.findViewById(R.id.more_time);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();

		}
		// The value from getDrawable is passed to setImageResource as a resource id, so the image
		// is a local resource rather than a loaded URL.
		holder.img.setImageResource(dataEntity.getDrawable());
		holder.more_title.setText(dataEntity.getMore_title());
		holder.more_price.setText(dataEntity.getMore_price());
		holder.more_time.setText(dataEntity.getMore_time());
		return v;
	}

	/**
	 * Holds the image and the three text views this adapter fills.
	 */
	public class ViewHolder {
		ImageView img;
		TextView more_title, more_price, more_time;
	}

}
