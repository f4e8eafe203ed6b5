// Stand-in for the com.pattonsoft.utils photo helper: camera capture to a file, gallery pick, system crop.
package com.pattonsoft.utils.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class Photoget {
	/** The file the last takephoto asked the camera to write; it exists only once a photo was taken. */
	public static File myfile;

	public static void takephoto(Activity activity, int requestCode) {
		File dir = new File(Environment.getExternalStorageDirectory(), "GNA");
		dir.mkdirs();
		File file;
		long n = System.currentTimeMillis();
		do {
			file = new File(dir, "CAM" + n++ + ".jpg");
		} while (file.exists());
		myfile = file;
		Uri output = Uri.fromFile(myfile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Own ClipData grant, so the platform does not pre-create the file (targetSdk < 30 would):
		// it must exist only once a photo was taken.
		intent.setClipData(ClipData.newRawUri("output", output));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void getphoto(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** Square crop of uri to size x size pixels, the Bitmap returned in the result's "data" extra. */
	public static void startPhotoZoom(Uri uri, int size, Activity activity, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
