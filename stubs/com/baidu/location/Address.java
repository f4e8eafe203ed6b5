// Stand-in for the Baidu location SDK address: reverse-geocoded parts of a fix, "" when unknown.
package com.baidu.location;

public class Address {
	public String province = "";
	public String city = "";
	public String district = "";
	public String street = "";
	public String streetNumber = "";

	@Override
	public String toString() {
		return province + city + district + street + streetNumber;
	}
}
