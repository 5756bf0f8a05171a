// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: loads an image over HTTP on a background
// thread, decodes it with BitmapFactory, keeps it in a small memory cache shared by all instances, and shows it on
// the main thread (or hands it to the callback). A view that was given another uri meanwhile is left alone.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils-bitmap");
		t.setDaemon(true);
		return t;
	});

	/** The uri each view was last given; read and written on the main thread only. */
	private static final Map<View, String> CURRENT_URI = new WeakHashMap<View, String>();

	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final List<Runnable> waiting = new ArrayList<Runnable>();
	private boolean paused;

	/** Images come over HTTP only, so the context is not needed. */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		CURRENT_URI.put(container, uri);
		if (uri == null) {
			deliver(container, uri, null, BitmapLoadFrom.URI, callBack);
			return;
		}
		Bitmap cached = MEMORY_CACHE.get(uri);
		if (cached != null) {
			deliver(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		Runnable task = () -> {
			final Bitmap bitmap = load(uri);
			if (bitmap != null) {
				MEMORY_CACHE.put(uri, bitmap);
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				if (uri.equals(CURRENT_URI.get(container))) {
					deliver(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
				}
			});
		};
		if (paused) {
			waiting.add(task);
		} else {
			EXECUTOR.execute(task);
		}
	}

	public void clearMemoryCache() {
		MEMORY_CACHE.evictAll();
	}

	/** Used by PauseOnScrollListener (main thread): while paused, new loads wait and start on resume. */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			for (Runnable task : waiting) {
				EXECUTOR.execute(task);
			}
			waiting.clear();
		}
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
			BitmapLoadCallBack<T> callBack) {
		if (callBack == null) {
			if (bitmap != null && container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			}
		} else if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else {
			callBack.onLoadFailed(container, uri, null);
		}
	}

	/** Fetches and decodes the image; null when it cannot be had. */
	private static Bitmap load(String uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception | OutOfMemoryError e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
