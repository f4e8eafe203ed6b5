/*
 * Starts device location and stores the first fix that has an address. StartLBS checks the
 * network, sets up a LocationClient for high accuracy with GPS, full address data and bd09ll
 * coordinates, then starts it. MyLocationListener writes longitude, latitude, full address and
 * city name into the "LBS" SharedPreferences and stops the client. The getters read those stored
 * values back with defaults, so before a new fix arrives they return whatever an earlier run
 * saved.
 */
package com.solriren.gna.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pattonsoft.utils.NetWorkStatus;

public class LBSManager {
	private Context context;
	/**
	 * Null until StartLBS creates it, and reset to null by stopListener.
	 */
	public LocationClient mLocationClient;

	public LBSManager(Context context) {
		this.context = context;
	}

	public void StartLBS() {

		// With no network, no client is created and mLocationClient stays as it was.
		if (!NetWorkStatus.isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			MyLocationListener mylistener = new MyLocationListener();
			mLocationClient = new LocationClient(context); // 声明LocationClient类
			mLocationClient.registerLocationListener(mylistener); // 注册监听函数

			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
																
			option.setOpenGps(true); // 打开gps

			option.setAddrType("all");

			option.setCoorType("bd09ll");

			// Asks for a fix every 3000 ms; these updates go on until the listener saves an
			// address and stops the client.
			option.setScanSpan(3000);

			option.disableCache(false);

			option.setPriority(2);
			mLocationClient.setLocOption(option);

			mLocationClient.start();
			// Asks for a fix right away instead of waiting for the first scan interval.
			mLocationClient.requestLocation();
			
		}

	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or a fix with no address, saves nothing and leaves the client running
			// for the next update.
			if (location != null) {
				try {
					Log.e("TEST", location.toString());
					StringBuffer sb = new StringBuffer(128);
					String city = location.getCity();
					sb.append(city);
					String lat = "" + location.getLatitude();
					String lng = "" + location.getLongitude();
					Address my_addr = location.getAddress();

					if (my_addr != null) {

						// Joins province, city, district, street and street number with no
						// separators.
						String address = new StringBuilder(
								String.valueOf(my_addr.province.toString()))
								.append(my_addr.city.toString())
								.append(my_addr.district.toString())
								.append(my_addr.street.toString())
								.append(my_addr.streetNumber.toString())
								.toString();

						// Removes the city and county suffix characters from the city name before
						// it is stored.
						String cityname = my_addr.city.toString()
								.replace("市", "").replace("县", "");

						String mylong = "" + lng;
						String mylat = "" + lat;
						String myaddress = "" + address;

						SharedPreferences sp = context.getSharedPreferences(
								"LBS", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("mylong", mylong);
						editor.putString("mylat", mylat);
						editor.putString("myaddress", myaddress);
						editor.putString("city", cityname);
						// commit writes synchronously, so the log calls below read the new values.
						editor.commit();

						Log.e("long", "" + getLong());
						Log.e("lat", "" + getLat());
						Log.e("myaddress", "" + getAddress());
						Log.e("city", "" + getCity());
						// Stops after the first fix that has an address.
						stopListener();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
		}

	}

	private void stopListener() {
		// Stops only a running client; clearing the field makes the next StartLBS build a new one.
		if (mLocationClient!=null&&mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient=null;
		}
	}

	/**
	 * Returns the string "0.0" when no fix has been saved yet; getLong works the same way, and
	 * getAddress and getCity default to "".
	 */
	public String getLat() {

		String my_lat = "0.0";
		SharedPreferences Sp = context.getSharedPreferences("LBS",
				Context.MODE_PRIVATE);
		my_lat = Sp.getString("mylat", "0.0");
		return my_lat;
	}

	public String getLong() {
		String my_long = "0.0";
		SharedPreferences Sp = context.getSharedPreferences("LBS",
				Context.MODE_PRIVATE);
		my_long = Sp.getString("mylong", "0.0");
		return my_long;
	}

	public String getAddress() {
		String my_address ="";
		SharedPreferences Sp = context.getSharedPreferences("LBS",
				Context.MODE_PRIVATE);
		my_address = Sp.getString("myaddress", "");
		return my_address;
	}
	
	public String getCity(){
		String my_city ="";
		SharedPreferences Sp = context.getSharedPreferences("LBS",
				Context.MODE_PRIVATE);
		my_city = Sp.getString("city", "");
		return my_city;
		
	}
}
