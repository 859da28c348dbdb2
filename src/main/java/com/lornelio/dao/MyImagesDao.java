/*
 * Reads a JSON array as MyImages entries, using the shared Gson from GsonUtils and a TypeToken for
 * the list type.
 */
package com.lornelio.dao;

import com.google.gson.reflect.TypeToken;
import com.lornelio.bean.MyImages;
import com.lornelio.utils.GsonUtils;

import java.util.List;

public class MyImagesDao {
	public static List<MyImages> getJson(String json) {
		return GsonUtils.getGson().fromJson(json, new TypeToken<List<MyImages>>() {
		}.getType());
	}
}
