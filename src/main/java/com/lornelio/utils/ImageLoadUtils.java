package com.lornelio.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lornelio.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * @ClassName: ImageLoadUtils
 * @Description: TODO(图片加载工具类)
 * 
 */
public class ImageLoadUtils {
	private FinalBitmap mFinalBitmap;
	private static ImageLoadUtils mImageLoadUtils;

	/**
	 * @Title: create
	 * @Description: TODO(创建新的ImageLoadUtils)
	 * @param context
	 * @return
	 * @return ImageLoadUtils
	 * @throws
	 */
	public static ImageLoadUtils create(Context context) {
		// Each call replaces the static instance and creates a new FinalBitmap. The static field
		// keeps only the latest one.
		mImageLoadUtils = new ImageLoadUtils(context);
		return mImageLoadUtils;
	}

	private ImageLoadUtils(Context context) {
		getImageLoader(context);
	}

	/**
	 * @Title: getImageLoader
	 * @Description: TODO(获得Imageloader对象)
	 * @param context
	 */
	private void getImageLoader(Context context) {
		// This is always true here, because it only runs from the constructor of a new instance.
		if (mFinalBitmap == null) {
			mFinalBitmap = FinalBitmap.create(context);
			// The placeholder is shown until the image download finishes.
			mFinalBitmap.configLoadingImage(R.drawable.default_feature_front_image);
		}
	}

	/**
	 * 
	 * @Title: downloadBitmap
	 * @Description: TODO(显示图片)
	 * @param mImageView
	 * @param url
	 * @return void
	 * @throws
	 */
	public void downloadBitmap(ImageView mImageView, String url) {
		mFinalBitmap.display(mImageView, url);
	}

}
