/*
 * Reads one JSON object into ReUser; a plain class needs no TypeToken.
 */
package com.lornelio.dao;

import com.lornelio.bean.ReUser;
import com.lornelio.utils.GsonUtils;

public class ReUserDao {
	public static ReUser getJson(String json) {
		return GsonUtils.getGson().fromJson(json, ReUser.class);
	}
}
