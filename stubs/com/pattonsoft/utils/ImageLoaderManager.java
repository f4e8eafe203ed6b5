// Stand-in for the com.pattonsoft.utils Universal Image Loader helper: display options with one placeholder.
package com.pattonsoft.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderManager {
	/** Options showing placeholderRes while loading, for an empty url and on failure; caches in memory and on disk. */
	public static DisplayImageOptions setImageLoder(ImageLoader loader, Context context, int placeholderRes) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
