/*
 * Plain mutable record for one Wi-Fi hotspot: id, SSID, MAC address, capabilities, position and
 * source, with no checks on any value. id and capabilities can only be set, not read back, through
 * this class.
 */
package lbs.cmri.cmcc.tracking;

/**
 * 一个WIFI热点；source 为 1 表示来自服务端，0 表示本机扫描到。
 */
public final class WifiSpot {
	private int id;
	private String ssid;
	private String mac;
	private String capabilities;
	/**
	 * Plain double degrees, unlike the E6 integers of the map points.
	 */
	private double latitude;
	private double longitude;
	private int source;

	public final void setId(int id) {
		this.id = id;
	}

	public final String getSsid() {
		return ssid;
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final String getMac() {
		return mac;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	public final void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final int getSource() {
		return source;
	}

	public final void setSource(int source) {
		this.source = source;
	}
}
