/*
 * Adapts a list of BaoKuanInfo records to list rows built from the baokuan_item layout. Each row
 * shows an image, title, price, description, sales count and a struck-through original price. The
 * constructor's list is kept by reference, so getCount and getView always read its current
 * contents. Row views are recycled through a ViewHolder stored in each view's tag, and the image
 * is requested through ImageLoadUtils on every bind.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.bean.BaoKuanInfo;
import com.lornelio.utils.ImageLoadUtils;

import java.util.List;

public class BaoKuanAdapter extends BaseAdapter {

	private List<BaoKuanInfo> baokuan;
	private Context context;
	private LayoutInflater inflater;

	public BaoKuanAdapter(Context context, List<BaoKuanInfo> baokuan) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.baokuan = baokuan;
	}

	@Override
	public int getCount() {

		return baokuan.size();
	}

	@Override
	public Object getItem(int position) {

		return baokuan.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is only the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Inflating with a null parent drops the layout's root params, so the next line
			// supplies full-width, 200-pixel-high params suited to AbsListView.
			convertView = inflater.inflate(R.layout.baokuan_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 200));
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.baokuan_image);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.baokuan_title);
			mHolder.time = (TextView) convertView
					.findViewById(R.id.baokuan_time);
			mHolder.shop_name = (TextView) convertView
					.findViewById(R.id.description);
			mHolder.sales = (TextView) convertView.findViewById(R.id.sales);
			mHolder.earlyMoney = (TextView) convertView
					.findViewById(R.id.textview_early_money);
			// Storing the holder in the tag lets a recycled view skip the findViewById lookups in
			// the else branch.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.earlyMoney.setText(baokuan.get(position).getOrigin_price());
		// The paint's flags are set to the strike-through flag on every bind, so fresh and
		// recycled rows alike show the original price crossed out.
		mHolder.earlyMoney.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// The current price is written into the view held as time.
		mHolder.time.setText(baokuan.get(position).getPrice());
		mHolder.title.setText(baokuan.get(position).getTitle());
		ImageLoadUtils.create(context).downloadBitmap(mHolder.mImageView,
				baokuan.get(position).getThumb());
		mHolder.shop_name.setText(baokuan.get(position).getDescription());
		// The sales count follows the label 已售 ("sold"), e.g. a sales value of "12" shows as 已售12.
		mHolder.sales.setText("已售" + baokuan.get(position).getSales());
		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up only once per inflated view.
	 */
	static class ViewHolder {
		ImageView mImageView;
		TextView title;
		TextView time;
		TextView shop_name;
		TextView earlyMoney;
		TextView sales;
	}
}
