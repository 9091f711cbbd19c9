/*
 * Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua VM here, so an answer to a Lua
 * function is logged under this class's name, where a run or a test reads it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + ":" + value);
	}
}
