/*
 * Binds MoreTime items to item_more_listview rows, each showing a thumbnail, title, price,
 * description and an end time. The end time is converted to a Long, formatted by
 * TimeUtils.getMoreTime and followed by the label 截至. Row views are reused through a ViewHolder
 * stored in each tag, and thumbnails are requested through ImageLoadUtils on every bind.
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
import com.lornelio.bean.MoreTime;
import com.lornelio.utils.ImageLoadUtils;
import com.lornelio.utils.TimeUtils;

import java.util.List;

public class MoreTimeAdapter extends BaseAdapter {

	private List<MoreTime> mlist;
	private LayoutInflater inflater;
	private Context context;

	public MoreTimeAdapter(Context context, List<MoreTime> mlist) {
		this.mlist = mlist;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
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

		MoreTime moreTime = mlist.get(position);
		ViewHolder holder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_more_listview, null);
			holder = new ViewHolder();
			holder.img = (ImageView) v.findViewById(R.id.more_image);
			holder.more_title = (TextView) v.findViewById(R.id.more_title);
			holder.more_price = (TextView) v.findViewById(R.id.more_price);
			holder.more_time = (TextView) v.findViewById(R.id.more_time);
			holder.more_description = (TextView) v
					.findViewById(R.id.more_description);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();

		}
		// The time is computed before any view is filled, so the conversion and formatting happen
		// for every row shown, fresh or recycled.
		String time = TimeUtils.getMoreTime(Long.valueOf(moreTime.getTimeend()));
		ImageLoadUtils.create(context).downloadBitmap(holder.img,
				mlist.get(position).getThumb());
		holder.more_title.setText(moreTime.getTitle());
		holder.more_price.setText(moreTime.getPrice());
		// The label 截至 ("until") comes after the formatted time, so the row reads as a deadline.
		holder.more_time.setText(time + "截至");
		holder.more_description.setText(moreTime.getDescription());
		return v;
	}

	/**
	 * Holds the image and four text views of one row, matching the ids looked up at inflation.
	 */
	public class ViewHolder {
		ImageView img;
		TextView more_title, more_price, more_time, more_description;
	}
}
