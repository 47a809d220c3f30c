/*
 * Extends the Cocos2d-x renderer to capture a single frame on request. setSaveFrame arms a flag
 * and stores a listener. The next onDrawFrame draws normally, then reads the GL framebuffer,
 * reorders the pixels into a bitmap, JPEG-encodes it and hands the bytes to the listener before
 * disarming.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CustomRenderer extends Cocos2dxRenderer {

	/**
	 * Set by setSaveFrame and cleared in onDrawFrame's finally block, so each request is answered
	 * by the next drawn frame only.
	 */
	protected boolean saveFrame = false;
	protected ScreenshotHandlerInterface mScreenshotHandler = null;
	/**
	 * JPEG quality passed to Bitmap.compress, which takes 0 to 100.
	 */
	protected int screenshotQuality = 10;

	public void setSaveFrame(final ScreenshotHandlerInterface listener,
			final int screenshotQuality) {

		saveFrame = true;
		mScreenshotHandler = listener;
		this.screenshotQuality = screenshotQuality;
	}

	@Override
	public void onDrawFrame(final GL10 gl) {

		// The frame is drawn first so the capture reads this frame's pixels.
		super.onDrawFrame(gl);

		if (saveFrame) {
			try {
				int w = super.getWidth();
				int h = super.getHeight();
				int b[] = new int[w * h];
				int bt[] = new int[w * h];
				IntBuffer buffer = IntBuffer.wrap(b);
				((Buffer) buffer).position(0);
				GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA,
						GLES20.GL_UNSIGNED_BYTE, buffer);
				Bitmap inBitmap = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
				inBitmap.copyPixelsFromBuffer(buffer);

				// swap red and blue channels and flip the image vertically
				for (int i = 0; i < h; i++) {
					for (int j = 0; j < w; j++) {
						int pix = b[i * w + j];
						int pb = (pix >> 16) & 0xff;
						int pr = (pix << 16) & 0x00ff0000;
						int pix1 = (pix & 0xff00ff00) | pr | pb;
						bt[(h - i - 1) * w + j] = pix1;
					}
				}

				inBitmap = Bitmap.createBitmap(bt, w, h,
						Bitmap.Config.ARGB_8888);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				inBitmap.compress(Bitmap.CompressFormat.JPEG,
						screenshotQuality, bos);
				byte[] bitmapdata = bos.toByteArray();
				byte[] imageBitmapdata = bitmapdata;
				mScreenshotHandler.onScreenshotSuccess(imageBitmapdata);

				return;
			} catch (Exception e) {
				e.printStackTrace();
				mScreenshotHandler.onScreenshotFailure();
			} finally {
				saveFrame = false;
				mScreenshotHandler = null;
			}
			return;
		}

	}

}
