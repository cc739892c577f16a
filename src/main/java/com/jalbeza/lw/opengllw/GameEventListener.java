/*
 * Three callbacks: one takes an OpenGLWallpaper and a boolean, and the other two take no
 * arguments.
 */
package com.jalbeza.lw.opengllw;

public interface GameEventListener{
	void loadInterstitialWithAction(OpenGLWallpaper actionThrough, boolean hideWallpaper);
	void pinReset();
	void removeView();
}
