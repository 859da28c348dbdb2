/*
 * Reads one JSON object into User using the shared Gson.
 */
package com.lornelio.dao;

import com.lornelio.bean.User;
import com.lornelio.utils.GsonUtils;

public class UserDao {
	public static User getJson(String json) {
		return GsonUtils.getGson().fromJson(json, User.class);
	}
}
