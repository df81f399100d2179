// Stand-in for the cocos2d-x engine's Java part: the activity that hosts the game's view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// The view is never shown, unlike the engine's activity, which sets its GL view as the
		// content.
		new Cocos2dxGLSurfaceView();
	}
}
