package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Holds a camera and a viewport rectangle. It maps screen points and scissor areas through that
 * camera.
 */
public abstract class a {
	protected Camera a;
	protected int b, c, d_3, e;
	private final Vector3 f = new Vector3();
	
	public Vector2 a (Vector2 screenCoords) {
		f.set(screenCoords.x, screenCoords.y, 1);
		// b, c, d_3 and e are passed as the viewport x, y, width and height, so the result depends
		// on them being current.
		a.unproject(f, b, c, d_3, e);
		screenCoords.set(f.x, f.y);
		return screenCoords;
	}
	/**
	 * The scissor rectangle is written by the call, using the same camera and viewport as
	 * unprojection.
	 */
	public void a (Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		ScissorStack.calculateScissors(a, b, c, d_3, e, batchTransform, area, scissor);
	}
	public int a () {
		return b;
	}
	public int b () {
		return c;
	}

	public int c () {
		return d_3;
	}

	public int d () {
		return e;
	}
}
