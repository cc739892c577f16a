/*
 * An animated sprite that enters from a random screen edge, crosses the view and respawns at a
 * random edge once it is far outside. The constructor sizes and places it before building its
 * animation, because frame durations depend on the randomized speed. Each frame the owner calls
 * update with a collision result and then render. The fields pos, start, direction and angle
 * together give the drawn rotation. touch can triple the velocity, and a first collision doubles
 * and reverses it.
 */
package com.jalbeza.lw.opengllw.spiders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.FrameAnimation;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

public class Spider implements Const{

	protected TextureAtlas textureAtlas;	
	protected FrameAnimation animation;
	protected Vector2 pos, start, direction;
	protected float speed, angle, sizeDivider, initSpeed, rotation, y;
	protected float bWidth, bHeight, cameraWidth, cameraHeight;
	protected int texturePos, posIndex;
	protected boolean isStillCollision, speedUp;
	/**
	 * Minimum time between two successful touch boosts, measured against currentUpdate.
	 */
	protected static final int speedUpInterval = 3000; //milliseconds
	protected long updateTime, currentUpdate;
	protected Rectangle rectangle;
	protected OrthoCamera orthoCamera;
	
	public Spider(float speed, float sizeDivider, TextureAtlas textureAtlas, OrthoCamera orthoCamera){
				
		this.orthoCamera = orthoCamera;
		this.textureAtlas = textureAtlas;
		// The actual speed is randomized per spider, so a base of 2 gives anything from 2 to 4.
		this.speed = MathUtils.random(speed, 2*speed);		
		this.sizeDivider = sizeDivider;		
		// Collision and spawn sizes come from the first atlas region's packed size, scaled down by
		// sizeDivider.
		bWidth = textureAtlas.getRegions().get(0).packedWidth/sizeDivider;
		bHeight = textureAtlas.getRegions().get(0).packedHeight/sizeDivider;
		rectangle = new Rectangle();
		isStillCollision = false;
		pos = new Vector2();
		direction = new Vector2(speed, 0);
		cameraWidth = orthoCamera.viewportWidth;
		cameraHeight = orthoCamera.viewportHeight;
		setEntityFirstPosition();
		createAnimation();
	}

	public void setEntityFirstPosition(){				
		
		// Sideways drift for the chosen edge, kept for later respawns because update does not
		// reroll it.
		y = MathUtils.random(-1.5f, 1.5f);
		posIndex = MathUtils.random(1, 4);
		
		if(posIndex == 1){ //left to right
			
			pos.y = MathUtils.random(0, cameraHeight);
			pos.x = MathUtils.random(-bWidth, -bWidth*4);
			direction.x = speed;
			direction.y = y;
			start = new Vector2(pos);
			angle = 90;
		} else if(posIndex == 2){ //bottom to top
			
			pos.y = MathUtils.random(-bHeight, -bHeight*4);
			pos.x = MathUtils.random(0, cameraWidth);
			direction.x = y;
			direction.y = speed;
			start = new Vector2(pos);
			angle = 90;
		} else if(posIndex == 3){ //right to left
			
			pos.y = MathUtils.random(0, cameraHeight);
			pos.x = MathUtils.random(cameraWidth+bWidth, cameraWidth+bWidth*4);
			direction.x = -speed;
			direction.y = y;
			start = new Vector2(pos);
			angle = 90;
		} else if(posIndex == 4){ //top to bottom
			
			pos.y = MathUtils.random(cameraHeight+bHeight, cameraHeight+bHeight*4);
			pos.x = MathUtils.random(0, cameraWidth);
			direction.x = y;
			direction.y = -speed;
			start = new Vector2(pos);
			angle = 90;
		}
		
		initSpeed = speed;
		// At spawn pos equals start, so atan2(0, 0) is 0 and the rotation is -angle, which is -90.
		rotation = (float) ((Math.atan2(pos.y - start.y, pos.x - start.x)*180)/Math.PI) - angle;
	}
	
	public void update(boolean collided) {

		// The reversal happens only on the first frame of a collision; isStillCollision keeps
		// overlapping spiders from flipping back and forth every frame.
		if (collided && !isStillCollision) {

			// Shifts the sprite by (2, 2) before reversing so the pair starts to separate.
			pos.add(2, 2);

			if (!speedUp) {
				// On the first collision since respawn, velocity is reversed and doubled, for
				// example (3, 0.5) becomes (-6, -1); later collisions only reverse it.
				direction.x = -direction.x * 2;
				direction.y = -direction.y * 2;
				speedUp = true; //some spiders get faster
			} else {
				direction.x = -direction.x;
				direction.y = -direction.y;
			}
			pos.add(direction);
			animation.update(Gdx.graphics.getDeltaTime());
			// The extra 180 degrees keeps the sprite facing its new heading once the direction is
			// reversed.
			angle += 180;
			isStillCollision = true;
		} else if(collided && isStillCollision){
			pos.add(direction);
			animation.update(Gdx.graphics.getDeltaTime());
		}else {
			isStillCollision = false;
			animation.update(Gdx.graphics.getDeltaTime());
			pos.add(direction);
		}
		
		//respawn if far from camera
		if(pos.x < -bWidth*5 || pos.x > cameraWidth+bWidth*5 || pos.y < -bHeight*5 || pos.y > cameraHeight+bHeight*5){
			posIndex = MathUtils.random(1, 4);
			// Respawn resets the boost flag, and direction is rebuilt from speed, so doubled or
			// tripled velocity is dropped.
			speedUp = false;
			rotation = 0;
			angle = 0;
			if(posIndex == 1){ //left to right
				
				pos.y = MathUtils.random(0, cameraHeight);
				pos.x = MathUtils.random(-bWidth, -bWidth*4);
				direction.x = speed;
				direction.y = y;
				start = new Vector2(pos);
				angle = 90;
			} else if(posIndex == 2){ //bottom to top
				
				pos.y = MathUtils.random(-bHeight, -bHeight*4);
				pos.x = MathUtils.random(0, cameraWidth);
				direction.x = y;
				direction.y = speed;
				start = new Vector2(pos);
				angle = 90;
			} else if(posIndex == 3){ //right to left
				
				pos.y = MathUtils.random(0, cameraHeight);
				pos.x = MathUtils.random(cameraWidth+bWidth, cameraWidth+bWidth*4);
				direction.x = -speed;
				direction.y = y;
				start = new Vector2(pos);
				angle = 90;
			} else if(posIndex == 4){ //top to bottom
				
				pos.y = MathUtils.random(cameraHeight+bHeight, cameraHeight+bHeight*4);
				pos.x = MathUtils.random(0, cameraWidth);
				direction.x = y;
				direction.y = -speed;
				start = new Vector2(pos);
				angle = 90;
			}
			
		}
		
		// Rotation follows the travelled direction from start. Moving left to right by (10, 0)
		// gives 0 - 90 = -90, and moving upward by (0, 10) gives 90 - 90 = 0.
		rotation = (float) ((Math.atan2(pos.y - start.y, pos.x - start.x)*180)/Math.PI) - angle;
	}

	public void render(SpriteBatch spriteBatch) {
						
		animation.render(spriteBatch, pos.x, pos.y, textureAtlas.getRegions().get(texturePos).getRegionWidth()/2/sizeDivider, textureAtlas.getRegions().get(texturePos).getRegionHeight()/2/sizeDivider, textureAtlas.getRegions().get(texturePos).getRegionWidth()/sizeDivider,textureAtlas.getRegions().get(texturePos).getRegionHeight()/sizeDivider, 1, 1, rotation);
		
	}
	
	public void createAnimation(){
		
		animation = new FrameAnimation();
		
		for (TextureRegion textureRegion : textureAtlas.getRegions()) {
			// Faster spiders animate faster: speed 2 gives 0.05 seconds per frame.
			animation.addFrame(textureRegion, (0.1f) / speed);
		}
		
	}

	public void touch(float touchX, float touchY) {

		updateTime = System.currentTimeMillis();
		
		// currentUpdate starts at 0, so the first touch always passes this check.
		if (updateTime - currentUpdate > speedUpInterval) { //some spiders get faster
			
			if(!speedUp){
							
				// The flag is set before the hit test, and the velocity is tripled only when the
				// point lies in the box at the current position.
				speedUp = true;
				rectangle.set(pos.x, pos.y, bWidth, bHeight);
				if(rectangle.contains(touchX, touchY)){
					direction.x = direction.x * 3;
					direction.y = direction.y * 3;
					currentUpdate = System.currentTimeMillis();
				}
			
			}
		}	
	}

	public void dispose() {
		textureAtlas.dispose();
	}
	
	public Rectangle getRectangle(){
		// The same Rectangle instance is refreshed and returned on every call, so a caller's
		// reference changes when this is called again.
		rectangle.set(pos.x, pos.y, bWidth, bHeight);
		return rectangle;
	}
	
	public void resize(){
			// Uses fixed 720x1280 or 1280x720 bounds, based on window orientation, for later
			// respawn placement and off-screen checks.
			if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {

				cameraWidth = 720;
				cameraHeight = 1280;

			} else {

				cameraWidth = 1280;
				cameraHeight = 720;

			}			
	}

}
