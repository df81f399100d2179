// Stand-in for the cocos2d-x engine's GL view: with no renderer, the engine's thread is the caller's, so an event runs at once.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {

	private static Cocos2dxGLSurfaceView sInstance;

	Cocos2dxGLSurfaceView() {
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void queueEvent(final Runnable runnable) {
		runnable.run();
	}
}
