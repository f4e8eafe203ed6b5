// Stand-in for the com.pattonsoft.utils HTTP helper: asynchronous form and multipart POSTs on OkHttp 2, answered on the main thread.
package com.pattonsoft.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class OkHttpClientManager {
	private static OkHttpClientManager instance;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}

	/** Form POST of the params; a null value is sent as an empty string. */
	public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Param p : params) {
			form.add(p.key, value(p));
		}
		getInstance().send(url, form.build(), callback);
	}

	/** Multipart POST: each file under its key, then the text params. */
	public void _postAsyn(String url, ResultCallback<?> callback, File[] files, String[] fileKeys, Param... params) throws IOException {
		MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Param p : params) {
			body.addFormDataPart(p.key, value(p));
		}
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			String type = URLConnection.guessContentTypeFromName(name);
			MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
			body.addFormDataPart(fileKeys[i], name, RequestBody.create(mediaType, files[i]));
		}
		send(url, body.build(), callback);
	}

	private static String value(Param p) {
		return p.value == null ? "" : p.value;
	}

	@SuppressWarnings("unchecked")
	private void send(String url, RequestBody body, ResultCallback<?> callback) {
		final ResultCallback<Object> cb = (ResultCallback<Object>) callback;
		final Request request;
		try {
			request = new Request.Builder().url(url).post(body).build();
		} catch (IllegalArgumentException e) { // unparsable url: report it like a failed request
			handler.post(() -> cb.onError(null, e));
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				handler.post(() -> cb.onError(req, e));
			}

			@Override
			public void onResponse(Response response) {
				try {
					String text = response.body().string();
					handler.post(() -> cb.onResponse(text));
				} catch (IOException e) {
					onFailure(request, e);
				}
			}
		});
	}

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
