/*
 * Stand-in for the cocos2d-x engine's GL view: the engine's renderer is not here, so no renderer
 * is attached and the view only takes its place in the layout.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
