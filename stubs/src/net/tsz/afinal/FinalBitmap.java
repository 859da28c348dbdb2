/*
 * Stand-in for afinal's FinalBitmap (not served by any registry): only the members the app calls.
 * It shows the loading image at once, downloads the picture on a worker thread and shows it.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService loader = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final ImageView imageView, final String url) {
		imageView.setImageResource(loadingImage);
		imageView.setTag(url);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Downloads every time, unlike afinal, which caches bitmaps in memory and on
					// disk.
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// a recycled row may have been given another picture meanwhile
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// the loading image stays
				}
			}
		});
	}
}
