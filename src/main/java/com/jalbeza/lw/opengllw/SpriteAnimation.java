/*
 * Shows a 100 × 100 world-unit background through an orthographic camera 30 units wide, whose
 * height follows the screen's aspect ratio. Each render first polls keys in handleInput to zoom,
 * pan and rotate the camera and to clamp it into the world, then updates the camera and draws the
 * sprite. The InputProcessor methods only return false.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.MathUtils;

public class SpriteAnimation extends ApplicationAdapter implements InputProcessor, Const {
	SpriteBatch batch;

	private com.badlogic.gdx.graphics.OrthographicCamera cam;
	
	// Our Camera and Batch to Draw the Map

	static final int WORLD_WIDTH = 100;
	/**
	 * The world bounds use the camera's units, and the sprite is sized to cover exactly this area.
	 */
	static final int WORLD_HEIGHT = 100;

	private Sprite mapSprite;

	private float rotationSpeed;

	@Override
	public void create() {
		rotationSpeed = 0.5f;
		mapSprite = new Sprite(new Texture("background-aqua.jpg"));

		mapSprite.setPosition(0, 0);
		mapSprite.setSize(100, 100);

		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

		// A 1080 × 1920 screen gives a 30 × 53.3 viewport, and the position set next puts the
		// view's bottom-left corner at the world origin.
		cam = new com.badlogic.gdx.graphics.OrthographicCamera(30, 30 * (h / w));
		cam.position.set(cam.viewportWidth / 2f, cam.viewportHeight / 2f, 0);
		cam.update();
		
		batch = new SpriteBatch();
	}

	@Override
	public void render() {
		handleInput();

		cam.update();
		batch.setProjectionMatrix(cam.combined);

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		mapSprite.draw(batch);
		batch.end();
	}

	/**
	 * Steps apply per frame, not per second: 0.02 zoom, 3 units of pan, or 0.5 degrees about the z
	 * axis for each frame a key is held.
	 */
	private void handleInput() {
		//Zoom
		if (Gdx.input.isKeyPressed(Input.Keys.A))
			cam.zoom += 0.02;
		if (Gdx.input.isKeyPressed(Input.Keys.Q))
			cam.zoom -= 0.02;
		
		//Pan
		if (Gdx.input.isKeyPressed(Input.Keys.LEFT))
			cam.translate(-3, 0, 0);
        if (Gdx.input.isKeyPressed(Input.Keys.RIGHT))
            cam.translate(3, 0, 0);
        if (Gdx.input.isKeyPressed(Input.Keys.DOWN))
            cam.translate(0, -3, 0);
        if (Gdx.input.isKeyPressed(Input.Keys.UP))
            cam.translate(0, 3, 0);

		if (Gdx.input.isKeyPressed(Input.Keys.W))
			cam.rotate(-rotationSpeed, 0, 0, 1);
		if (Gdx.input.isKeyPressed(Input.Keys.E))
			cam.rotate(rotationSpeed, 0, 0, 1);

		// CLAMP SCROLLING to Level

		float effectiveViewportWidth = cam.viewportWidth * cam.zoom;
		float effectiveViewportHeight = cam.viewportHeight * cam.zoom;

		// The upper limit caps the effective width at the world width: 100 / 30 ≈ 3.33, and 30 ×
		// 3.33 = 100.
		cam.zoom = MathUtils.clamp(cam.zoom, 0.1f, WORLD_WIDTH / cam.viewportWidth);
		// position is cam.position itself, so the writes below move the camera directly.
		Vector3 position = cam.position;
		// The centre is kept half a view from each edge, so at zoom 1 a 30-unit view keeps x
		// within [15, 85].
		position.x = MathUtils.clamp(cam.position.x,
				effectiveViewportWidth / 2f,
				WORLD_WIDTH - effectiveViewportWidth / 2f);
		position.y = MathUtils.clamp(cam.position.y,
				effectiveViewportHeight / 2f,
				WORLD_HEIGHT - effectiveViewportHeight / 2f);
	}

	@Override
	public void resize(int width, int height) {
		cam.viewportWidth = 30;
		// The width stays 30 units and the height is rescaled to the new aspect ratio, while the
		// position is left unchanged.
		cam.viewportHeight = 30.0f * height / width;
		cam.update();
	}

	@Override
	public void dispose() {
		// The texture was created in create only for this sprite, so it is freed through the
		// sprite.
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
	public boolean scrolled(float amountX, float amountY) {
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
