// Stand-in for the Baidu location SDK fix: the device's coordinates plus its geocoded address (null if none was found).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final Address address;

	BDLocation(double latitude, double longitude, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Address getAddress() {
		return address;
	}

	public String getCity() {
		return address == null ? "" : address.city;
	}

	@Override
	public String toString() {
		return "BDLocation[lat=" + latitude + ", lng=" + longitude + ", address=" + address + "]";
	}
}
