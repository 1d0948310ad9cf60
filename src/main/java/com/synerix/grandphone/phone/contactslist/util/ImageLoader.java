package com.synerix.grandphone.phone.contactslist.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread through processBitmap, which subclasses write. A loaded image
 * shows in the ImageView over the default layout (the initials); with no image the initials stay.
 */
public abstract class ImageLoader {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Context context;
	private final int imageSize;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private LruCache<String, Bitmap> memoryCache;
	private Bitmap loadingBitmap;
	private boolean fadeIn = true;
	private boolean pauseWork;

	public ImageLoader(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	/** Decodes the image for data on a background thread; null when there is none. */
	protected abstract Bitmap processBitmap(Object data);

	public int getImageSize() {
		return imageSize;
	}

	/**
	 * Keeps loaded images in a memory cache of the given share of the heap.
	 */
	public void addImageCache(FragmentManager fragmentManager, float memCacheSizePercent) {
		int kilobytes = Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		memoryCache = new LruCache<String, Bitmap>(kilobytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
	}

	public void setLoadingImage(int resId) {
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/** Holds background loads while true, for example while a list scrolls. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork)
				pauseLock.notifyAll();
		}
	}

	public void loadImageWithLayout(final Object data, final ImageView imageView, final View defaultLayout) {
		if (data == null) {
			// No photo: clear the view and show the default layout.
			imageView.setTag(null);
			showImage(null, imageView, defaultLayout, false);
			return;
		}
		Bitmap cached = memoryCache == null ? null : memoryCache.get(data.toString());
		if (cached != null) {
			showImage(cached, imageView, defaultLayout, false);
			return;
		}
		imageView.setTag(data);
		imageView.setImageBitmap(loadingBitmap);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseLock) {
					while (pauseWork) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				final Bitmap bitmap = processBitmap(data);
				if (bitmap != null && memoryCache != null)
					memoryCache.put(data.toString(), bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A view reused for other data in the meantime is left to that load.
						if (data.equals(imageView.getTag()))
							showImage(bitmap, imageView, defaultLayout, fadeIn);
					}
				});
			}
		});
	}

	private void showImage(Bitmap bitmap, ImageView imageView, View defaultLayout, boolean fade) {
		imageView.setImageBitmap(bitmap);
		if (defaultLayout != null)
			defaultLayout.setVisibility(bitmap == null ? View.VISIBLE : View.INVISIBLE);
		if (bitmap != null && fade) {
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(200);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * Decodes an image scaled down by a power of two to no less than the given size.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
			inSampleSize *= 2;
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}
}
