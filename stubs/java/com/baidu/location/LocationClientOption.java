// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here:
// the options are accepted and ignored (the stand-in client always gives one fixed fix).
package com.baidu.location;

public class LocationClientOption {
	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
