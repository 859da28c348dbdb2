/*
 * A single-field answer read by ReUserDao, with result kept as text.
 */
package com.lornelio.bean;

public class ReUser {
	private String result;

	public String getResult() {
		return result;
	}
}
