/*
 * Adds timeend to MoreNum's fields; Gson fills the inherited fields as well.
 */
package com.lornelio.bean;

public class MoreTime extends MoreNum {
	private String timeend;

	public String getTimeend() {
		return timeend;
	}
}
