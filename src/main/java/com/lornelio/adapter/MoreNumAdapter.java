/*
 * Binds MoreNum items to rows of item_more_listview, filling a thumbnail, title, price,
 * description and a remaining-count label. The list is kept by reference and read by getCount and
 * getView. Newly inflated rows keep a ViewHolder in their tag so that recycled rows skip the view
 * lookups. Thumbnails are requested through ImageLoadUtils.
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
import com.lornelio.bean.MoreNum;
import com.lornelio.utils.ImageLoadUtils;

import java.util.List;

public class MoreNumAdapter extends BaseAdapter {

	private List<MoreNum> mlist;
	private LayoutInflater inflater;
	private Context context;

	public MoreNumAdapter(Context context, List<MoreNum> mlist) {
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

		MoreNum moreNum = mlist.get(position);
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
		// The thumbnail is requested on every bind, recycled rows included, so the image view is
		// pointed at the current row's picture.
		ImageLoadUtils.create(context).downloadBitmap(holder.img,
				mlist.get(position).getThumb());
		holder.more_title.setText(moreNum.getTitle());
		holder.more_price.setText(moreNum.getPrice());
		// The remaining quantity follows the label 剩余 ("remaining"), e.g. a value of "5" displays
		// as 剩余5.
		holder.more_time.setText("剩余" + moreNum.getShengyu());
		holder.more_description.setText(moreNum.getDescription());
		return v;
	}

	/**
	 * Holds the image and four text views of one row, including the description view that
	 * MoreListAdapter leaves unset.
	 */
	public class ViewHolder {
		ImageView img;
		TextView more_title, more_price, more_time, more_description;
	}
}
