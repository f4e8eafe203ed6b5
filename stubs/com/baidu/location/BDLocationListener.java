// Stand-in for the Baidu location SDK listener: receives each fix from LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
