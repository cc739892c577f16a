package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.a_2;
import com.badlogic.gdx.e;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.h;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.d;

public class SpriteAnimation extends a_2 implements h, Const {
	j batch;

	private com.badlogic.gdx.graphics.j cam;
	
	// Our Camera and Batch to Draw the Map

	static final int WORLD_WIDTH = 100;
	static final int WORLD_HEIGHT = 100;

	private i mapSprite;

	private float rotationSpeed;

	@Override
	public void create() {
		rotationSpeed = 0.5f;
		mapSprite = new i(new Texture("background-aqua.jpg"));

		mapSprite.setPosition(0, 0);
		mapSprite.setSize(100, 100);

		float w = e.b.b();
		float h = e.b.c();

		// The view is 30 world units wide, with height from the screen's aspect ratio; on a
		// 1080x1920 screen that is 30 x 53.3.
		cam = new com.badlogic.gdx.graphics.j(30, 30 * (h / w));
		// Centring the camera on half the viewport puts the world origin at the bottom-left of the
		// view.
		cam.position.a(cam.viewportWidth / 2f, cam.viewportHeight / 2f, 0);
		cam.update();
		
		batch = new j();
	}

	@Override
	public void render() {
		handleInput();

		cam.update();
		batch.b(cam.combined);

		// GL_COLOR_BUFFER_BIT
		e.g.glClear(16384);

		batch.c();
		mapSprite.draw(batch);
		batch.d();
	}

	private void handleInput() {
		//Zoom
		if (e.d.a(29))
			cam.zoom += 0.02;
		if (e.d.a(45))
			cam.zoom -= 0.02;
		
		//Pan
		if (e.d.a(21))
			cam.translate(-3, 0, 0);
        if (e.d.a(22))
            cam.translate(3, 0, 0);
        if (e.d.a(20))
            cam.translate(0, -3, 0);
        if (e.d.a(19))
            cam.translate(0, 3, 0);

		if (e.d.a(51))
			cam.rotate(-rotationSpeed, 0, 0, 1);
		if (e.d.a(33))
			cam.rotate(rotationSpeed, 0, 0, 1);

		// CLAMP SCROLLING to Level

		float effectiveViewportWidth = cam.viewportWidth * cam.zoom;
		float effectiveViewportHeight = cam.viewportHeight * cam.zoom;

		// The upper bound lets the zoomed width reach exactly the 100-unit world: 100 / 30 is
		// about 3.33.
		cam.zoom = d.a(cam.zoom, 0.1f, WORLD_WIDTH / cam.viewportWidth);
		Vector3 position = cam.position;
		// Keeps the view edges inside the world: centre x stays between half the visible width and
		// 100 minus that.
		position.a = d.a(cam.position.a,
				effectiveViewportWidth / 2f,
				WORLD_WIDTH - effectiveViewportWidth / 2f);
		position.b = d.a(cam.position.b,
				effectiveViewportHeight / 2f,
				WORLD_HEIGHT - effectiveViewportHeight / 2f);
	}

	@Override
	public void resize(int width, int height) {
		cam.viewportWidth = 30;
		// Keeps the 30-unit width and rescales height by aspect, matching create; the position is
		// not reclamped here.
		cam.viewportHeight = 30.0f * height / width;
		cam.update();
	}

	@Override
	public void dispose() {
		mapSprite.getTexture().dispose();
		batch.dispose();
	}

	@Override
	public boolean keyDown(int arg0) {
		return false;
	}

	@Override
	public boolean keyTyped(char arg0) {
		return false;
	}

	@Override
	public boolean keyUp(int arg0) {
		return false;
	}

	@Override
	public boolean mouseMoved(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean scrolled(int arg0) {
		return false;
	}

	@Override
	public boolean touchDown(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean touchDragged(int arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}
}
