/* Stand-in for the Baidu location SDK (a device service, not served by any registry): the options. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean openGps;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here, so fixes stay raw; Baidu converts them.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean notify) {
	}
}
