/*
 * Reads a JSON array as MoreNum items; Gson throws on malformed input, and nothing here catches
 * it.
 */
package com.lornelio.dao;

import com.google.gson.reflect.TypeToken;
import com.lornelio.bean.MoreNum;
import com.lornelio.utils.GsonUtils;

import java.util.List;

public class MoreNumInfoDao {
	public static List<MoreNum> getJson(String json) {
		return GsonUtils.getGson().fromJson(json, new TypeToken<List<MoreNum>>() {
		}.getType());
	}
}
