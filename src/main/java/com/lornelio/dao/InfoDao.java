/*
 * Turns a JSON array into Info objects, with the TypeToken carrying the generic element type to
 * Gson.
 */
package com.lornelio.dao;

import com.google.gson.reflect.TypeToken;
import com.lornelio.bean.Info;
import com.lornelio.utils.GsonUtils;

import java.util.List;

public class InfoDao {
	public static List<Info> getJson(String json) {
		return GsonUtils.getGson().fromJson(json, new TypeToken<List<Info>>() {
		}.getType());
	}
}
