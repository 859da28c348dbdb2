package com.lornelio.shengtaio;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lornelio.R;

import java.io.IOException;

/**
 * 
 * @Description 扫码: 解码相机预览中的二维码, 是店铺网址就打开该店铺页面
 */
@SuppressWarnings("deprecation")
public class CodeActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Null whenever the camera is not held; releaseCamera relies on this so that it acts only
	 * once.
	 */
	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		holder = ((SurfaceView) findViewById(R.id.code_preview)).getHolder();
		// The camera cannot show a preview before the surface exists, so opening waits for
		// surfaceCreated.
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open throws a RuntimeException when the camera cannot be opened; the catch
			// below covers only the IOException from setPreviewDisplay.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera() {
		if (camera != null) {
			// Removing the callback first stops frames from arriving while the camera is being
			// stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The source reads the frame's first width*height bytes as the luminance plane, which the
		// default preview format puts first, and the crop spans the whole frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		String text;
		try {
			// HybridBinarizer turns luminance into black and white, and QRCodeReader throws a
			// ReaderException subtype when a frame holds no code.
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // 这一帧没有二维码
		}
		// Any other text is ignored, and scanning goes on with the next frame.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, ShopWebView_Activity.class);
			intent.putExtra("addr", text);
			intent.putExtra("shopName", "扫码");
			startActivity(intent);
			// Finishing leads to onPause, which releases the camera.
			finish();
		}
	}
}
