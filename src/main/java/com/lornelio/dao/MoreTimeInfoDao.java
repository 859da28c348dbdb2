/*
 * Reads a JSON array as MoreTime items, filling both timeend and the fields inherited from
 * MoreNum.
 */
package com.lornelio.dao;

import com.google.gson.reflect.TypeToken;
import com.lornelio.bean.MoreTime;
import com.lornelio.utils.GsonUtils;

import java.util.List;

public class MoreTimeInfoDao {
	public static List<MoreTime> getJson(String json) {
		return GsonUtils.getGson().fromJson(json, new TypeToken<List<MoreTime>>() {
		}.getType());
	}
}
