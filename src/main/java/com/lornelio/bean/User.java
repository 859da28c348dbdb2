/*
 * Answer read by UserDao; is_success and value are both strings, not booleans.
 */
package com.lornelio.bean;

public class User {
	private String is_success;
	private String value;

	public String getIs_success() {
		return is_success;
	}

	public String getValue() {
		return value;
	}
}
