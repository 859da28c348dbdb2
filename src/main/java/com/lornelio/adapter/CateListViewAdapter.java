/*
 * Feeds the category popup's left list, one string per row, through the platform's activated
 * layout so the checked row is drawn highlighted.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 
 * @Description 分类弹窗左边的一级分类, 一行一个, 选中的一行高亮
 */
public class CateListViewAdapter extends ArrayAdapter<String> {
	public CateListViewAdapter(Context context, String[] data) {
		super(context, android.R.layout.simple_list_item_activated_1, data);
	}
}
