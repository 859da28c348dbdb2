/*
 * Turns a JSON array into BaoKuanInfo objects; the anonymous TypeToken keeps the list's element
 * type past erasure.
 */
package com.lornelio.dao;

import com.google.gson.reflect.TypeToken;
import com.lornelio.bean.BaoKuanInfo;
import com.lornelio.utils.GsonUtils;

import java.util.List;

public class BaoKuanInfoDao {
	public static List<BaoKuanInfo> getJson(String json) {
		return GsonUtils.getGson().fromJson(json, new TypeToken<List<BaoKuanInfo>>() {
		}.getType());
	}
}
