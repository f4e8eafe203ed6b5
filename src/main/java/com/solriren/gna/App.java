/*
 * Application subclass that, at process start, keeps itself as the static instance, creates an
 * empty activity list, turns on debug logging in L and sets up the shared ImageLoader with default
 * settings; exitApplication finishes each activity in the list it is given.
 */
package com.solriren.gna;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pattonsoft.utils.L;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

	private static App instance;
	public ArrayList<Activity> activities;

	@Override
	public void onCreate() {
		activities = new ArrayList<>();

		instance = this;

		super.onCreate();

		L.isDebug = true;

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static App getInstance() {

		if (null == instance) {
			instance = new App();
		}

		return instance;
	}

	public void exitApplication(List<Activity> activities) {
		for(Activity act :activities){
			act.finish();
		}
	}
}
