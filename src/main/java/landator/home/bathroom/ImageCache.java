package landator.home.bathroom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * One per app: keeps decoded asset images in memory and decodes missing ones in the background.
 */
public class ImageCache {

	private static ImageCache instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The limit is in bytes, to match sizeOf: an eighth of the heap limit, so a 256 MB heap allows
	 * 32 MB of bitmaps.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			// This must stay in bytes. Counting entries instead would let 32 million images in.
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the lifelong singleton from holding on to an activity.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached image of the asset at path, or null after starting a background decode
	 * that caches it and hands it to the callback on the main thread.
	 */
	public BitmapDrawable loadBitmap(final String path, final ImageLoadCallback callback) {
		final BitmapDrawable cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = context.getAssets().open(path)) {
					final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
					// This put runs on a pool thread. LruCache does its own locking.
					cache.put(path, drawable);
					// The callback touches views, so it is posted to the main thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(drawable);
						}
					});
				} catch (IOException e) {
					// On a read failure the callback is never called, and the view keeps whatever
					// it showed.
					Log.e("ImageCache", "Cannot read " + path, e);
				}
			}
		});
		return null;
	}
}
