/*
 * Builds spiders from preference strings, loading one texture-atlas type at a time through Assets
 * and adding one spider each time a load finishes, which happens inside render. update runs
 * checkCollision for each spider and passes the result to Spider.update through the shared
 * collisionFlag field. Touches go only to the spiders whose box contains the point, and resize and
 * dispose are forwarded to every spider.
 */
package com.jalbeza.lw.opengllw.spiders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SpiderManager implements Const{

	private List<Spider> spiders = new ArrayList<Spider>();
	private ArrayList<String> types;
	private String quantity, speed, size, prefs, lastType;
	private boolean collisionFlag = false, isLoading;
	private int quantityPrefs, speedPrefs;
	private float sizeDividerPrefs;
	private OrthoCamera orthoCamera;

	public SpiderManager(OrthoCamera orthoCamera,  String quantity, String speed, String size, String prefs) {

		this.orthoCamera = orthoCamera;
		this.prefs = prefs;
		this.quantity = quantity;
		this.speed = speed;
		this.size = size;
		
		// When the stored spider choice is "None", the value "None" is also written under the key
		// passed as prefs, then flushed.
		if (Const.prefs.getString("prefs_spiders", "None").trim().equals("None")) {
			Const.prefs.putString(prefs, "None");
			Const.prefs.flush();
		}
		
		types = Tools.getTypesStoredValues(prefs); // get spiders types chose
													// by user
		if (types.contains("Random")) { // if Random chosen then add all spider
										// types
			types.clear();

			for (String type : Assets.spidersTypes) {
				types.add(type);
			}

		} 

		initializeSettings(quantity, speed, size);
		
		isLoading = true;
		// Starts the first asynchronous load; render creates the first spider once the asset
		// manager reports it finished.
		lastType = types.get(MathUtils.random(0, types.size()-1));
		Assets.load(lastType);
	}

	private void initializeSpiders() {

		// Adds at most one spider per finished load, so spiders appear over several frames.
		if (spiders.size() < quantityPrefs) {
			Spider spider = new Spider(speedPrefs, sizeDividerPrefs,
					Assets.getTextureAtlas(lastType), orthoCamera);
			
			spiders.add(spider);

			if (types != null && !types.isEmpty()) {

				// Removing the used type makes later spiders differ while more than one type
				// remains. For 3 spiders with types A, B and C, after A it picks from B and C;
				// once one type is left, it is reused.
				if(spiders.size() <  quantityPrefs && types.size() > 1){
					types.remove(lastType);
				}
				lastType = types.get(MathUtils.random(0, types.size()-1));
				Assets.load(lastType);
				// A load is queued even after the last spider, and the call render makes when it
				// finishes adds nothing because the size check fails.
				isLoading = true;
			}
		}
	}

	public void render(SpriteBatch spriteBatch) {

		Gdx.gl.glEnable(Gdx.gl.GL_TEXTURE_2D);
		// Blends each sprite by the destination alpha already in the framebuffer.
		Gdx.gl.glBlendFunc(Gdx.gl.GL_DST_ALPHA, Gdx.gl.GL_ONE_MINUS_DST_ALPHA);

		// AssetManager.update returns true once every queued asset has loaded.
		if (isLoading && Assets.assetManager.update()) {
			isLoading = false;
			initializeSpiders();		
		}
		
		for (Spider spider : spiders) {
			spider.render(spriteBatch);
		}
	}

	public void update() {
		for (Spider spider : spiders) {
			// Spiders are processed in list order, so later spiders are tested against earlier
			// ones that have already moved this frame.
			checkCollision(spider, spiders);
			spider.update(collisionFlag);
		}
	}

	private TextureAtlas getTextureAtlas(int value) {

		return Assets.getTextureAtlas(types, prefs, value);
	}

	private TextureAtlas.AtlasRegion getTextureRegion(int value) {

		TextureAtlas atlas = Assets.getTextureAtlas(types,
				prefs, value);
		return atlas.getRegions().get(
				MathUtils.random(0, (atlas.getRegions().size - 1)));
	}

	private void initializeSettings(String quantity, String speed, String size) {
		
		// A string that matches no case leaves the field at its default of 0; for quantity this
		// means no spiders are created.
		switch (quantity) {
		case "1 spider":
			quantityPrefs = 1;
			break;
		case "2 spiders":
			quantityPrefs = 2;
			break;
		case "3 spiders":
			quantityPrefs = 3;
			break;
		case "4 spiders":
			quantityPrefs = 4;
			break;
		case "5 spiders":
			quantityPrefs = 5;
			break;
		case "6 spiders":
			quantityPrefs = 6;
			break;
		case "7 spiders":
			quantityPrefs = 7;
			break;
		case "8 spiders":
			quantityPrefs = 8;
			break;
		case "9 spiders":
			quantityPrefs = 9;
			break;
		case "10 spiders":
			quantityPrefs = 10;
			break;
		}

		switch (speed) {
		case "fast":
			speedPrefs = 3;
			break;
		case "normal":
			speedPrefs = 2;
			break;
		case "slow":
			speedPrefs = 1;
			break;
		}

		// The divider shrinks the atlas size: "small" draws spiders at half size.
		switch (size) {
		case "large":
			sizeDividerPrefs = 1;
			break;
		case "medium":
			sizeDividerPrefs = 1.5f;
			break;
		case "small":
			sizeDividerPrefs = 2;
			break;
		}
	}

	public void touch(float touchX, float touchY) {

		for (Spider spider : spiders) {
			if (spider.getRectangle().contains(touchX, touchY)) {
				spider.touch(touchX, touchY);
			}
		}
	}

	public void dispose() {
		for (Spider spider : spiders) {
			// Each spider disposes the atlas it was given before the list is emptied.
			spider.dispose();
		}
		spiders.clear();
	}
	
	public void resize(){
		for (Spider spider : spiders) {
			spider.resize();
		}
	}

	public void checkCollision(Spider entity, List<Spider> entities) {

		// The result is left in collisionFlag for the caller to read right after this call.
		collisionFlag = false;
		
		Vector2 firstSpriteVector = new Vector2();
		Vector2 secondSpriteVector = new Vector2();
        
        for (Spider secondEntity : entities) {
        	
    		// Each box is moved a quarter of the size inward and shrunk to two thirds. A 90x60 box
    		// at (100, 200) becomes 60x40 at (123, 215), with its centre at (153, 235).
    		Rectangle firstSpriteCollisionBox = new Rectangle(MathUtils.round(entity.getRectangle().getX() + (entity.getRectangle().getWidth()/4)), MathUtils.round(entity.getRectangle().getY() + (entity.getRectangle().getHeight()/4)), MathUtils.round(entity.getRectangle().getWidth()/1.5f), MathUtils.round(entity.getRectangle().getHeight()/1.5f));
    		Rectangle secondSpriteCollisionBox = new Rectangle(MathUtils.round(secondEntity.getRectangle().getX() + (secondEntity.getRectangle().getWidth()/4)), MathUtils.round(secondEntity.getRectangle().getY() + (secondEntity.getRectangle().getHeight()/4)), MathUtils.round(secondEntity.getRectangle().getWidth()/1.5f), MathUtils.round(secondEntity.getRectangle().getHeight()/1.5f));
	        
    		firstSpriteCollisionBox.getCenter(firstSpriteVector);
	        secondSpriteCollisionBox.getCenter(secondSpriteVector);
	 
	        
	        // A hit is either centre distance below the shrunken box height or overlapping boxes;
	        // equals skips the spider itself, and the loop stops at the first hit.
	        if (Math.sqrt(
	                Math.pow(secondSpriteVector.x - firstSpriteVector.x,2) + 
	                Math.pow(secondSpriteVector.y - firstSpriteVector.y,2))
	                    < firstSpriteCollisionBox.getHeight() && !entity.equals(secondEntity)) {
	        	collisionFlag = true;
	        	break;
	        } else if (firstSpriteCollisionBox.overlaps(secondSpriteCollisionBox)  && !entity.equals(secondEntity)) {
	        	collisionFlag = true;
	        	break;
	        } else {
	        	collisionFlag = false;
	        }
        }
	}

}
