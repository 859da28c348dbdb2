package com.lornelio.utils;

import com.google.gson.Gson;

/**
 * 
 * @ClassName: GsonUtils
 * @Description: TODO(Gson 工具类)
 *
 */
public class GsonUtils {
	private static Gson gson;

	public static Gson getGson() {
		// Creates one Gson on the first call and returns that same one afterwards.
		return gson == null ? gson = new Gson() : gson;
	}

}
