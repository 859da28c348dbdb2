/*
 * Nests the account fields under data to match the answer's nested object; gold, credit, mobile
 * and createtime all arrive as strings.
 */
package com.lornelio.bean;

/** The fansindex answer: the logged-in user's account. */
public class UserData {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Static, so an instance needs no enclosing UserData.
	 */
	public static class Data {
		private String gold;
		private String credit;
		private String mobile;
		private String createtime;

		public String getGold() {
			return gold;
		}

		public String getCredit() {
			return credit;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
