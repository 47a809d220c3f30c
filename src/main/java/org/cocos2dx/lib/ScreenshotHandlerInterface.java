package org.cocos2dx.lib;

/** {@link ScreenshotHandlerInterface} - interface to return screenshot */
public interface ScreenshotHandlerInterface {

	/**
	 * Called from onDrawFrame, on the GL thread, with JPEG bytes of one frame.
	 */
	public void onScreenshotSuccess(byte[] screenshotData);

	public void onScreenshotFailure();
}
