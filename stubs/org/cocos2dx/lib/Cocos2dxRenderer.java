// Stands in for Cocos2d-x's GL renderer (customised fork with getWidth/getHeight): draws nothing, keeps the
// surface size it is given.
package org.cocos2dx.lib;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {
    private int width;
    private int height;

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onDrawFrame(GL10 gl) {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
