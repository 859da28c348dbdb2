/*
 * Reads the account answer, including its nested data object, into UserData.
 */
package com.lornelio.dao;

import com.lornelio.bean.UserData;
import com.lornelio.utils.GsonUtils;

public class UserDataDao {
	public static UserData getJson(String json) {
		return GsonUtils.getGson().fromJson(json, UserData.class);
	}
}
