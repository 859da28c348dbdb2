/*
 * Binds CarWash_chidren entries to rows from the item_baokuan_ layout, each showing a shop logo
 * and a shop name. Views are recycled through a ViewHolder kept in each row's tag. The logo is
 * loaded through ImageLoadUtils unless its string is empty, in which case a local placeholder
 * drawable is shown.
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
import com.lornelio.bean.CarWash_chidren;
import com.lornelio.utils.ImageLoadUtils;

import java.util.List;

public class BenDiListViewAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so later changes to this list appear once the owning list view refreshes.
	 */
	private List<CarWash_chidren> oList;
	private LayoutInflater inflater;
	private Context context;

	public BenDiListViewAdapter(List<CarWash_chidren> oList, Context context) {
		this.oList = oList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {

		return oList.size();
	}

	@Override
	public Object getItem(int position) {

		return oList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder holder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_baokuan_, null);
			holder = new ViewHolder();
			holder.more_image = (ImageView) v.findViewById(R.id.more_image);
			holder.more_title = (TextView) v.findViewById(R.id.more_title);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Putting the literal first means a null logo does not throw here; it is not equal to ""
		// and so goes to the download branch, while an empty string shows no_info.
		if (!"".equals(oList.get(position).getLogo())) {
			ImageLoadUtils.create(context).downloadBitmap(holder.more_image,
					oList.get(position).getLogo());
		} else {
			holder.more_image.setImageResource(R.drawable.no_info);
		}
		holder.more_title.setText(oList.get(position).getShopname());
		return v;
	}

	/**
	 * Caches a row's logo and title views for reuse.
	 */
	public class ViewHolder {
		ImageView more_image;
		TextView more_title;
	}
}
