/*
 * Feeds the popup's right list, one string per row, through the platform's plain one-line layout,
 * which has no highlighted state.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 
 * @Description 分类弹窗右边的二级分类, 一行一个
 */
public class CateRightListViewAdapter extends ArrayAdapter<String> {
	public CateRightListViewAdapter(Context context, String[] data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}
}
