/*
 * Plays a timed sequence of texture regions: update counts the active frame's time down by delta
 * and, at zero, steps to the next frame, wrapping to the first when repeat is set or flagging done
 * on the last. The render overloads draw the active frame, so addFrame must run at least once
 * before update or render.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class FrameAnimation{
	ArrayList<Frame> frames = new ArrayList<FrameAnimation.Frame>();
	int index;
	float time;
	Frame activeFrame;
	boolean done;
	boolean repeat = true;
	
	public void addFrame(TextureRegion image, float value){
		Frame f = new Frame();
		f.image = image;
		f.length = value;
		if(frames.size()==0){
			index = 0;
			activeFrame = f;
			time = f.length;
		}
		// Adding a frame clears done, so a finished animation moves on to the new frame at the
		// next update.
		done = false;
		frames.add(f);
	}
	public void update(float delta){
		if(done) return;
		time -= delta;
		if(time <= 0f){
			if(index == frames.size()-1){
				if(repeat){
					index = 0;
				}else{
					done = true;
				}
			}else{
				index++;
			}
			activeFrame = frames.get(index);
			// The full length is reloaded and the overshoot is dropped: with 0.1 s frames and a
			// 0.25 s delta, one update still advances one frame.
			time = activeFrame.length;
		}
	}
	public void render(SpriteBatch batch, float x, float y){
		batch.draw(activeFrame.image, x, y);
	}
	public void render(SpriteBatch batch, float x, float y, float w, float h){
		batch.draw(activeFrame.image, x, y, w, h);
	}
	public void render(SpriteBatch batch, float x, float y, float or_x, float or_y, float w, float h, float scaleX, float scaleY,
			float rotation){
		batch.draw(activeFrame.image, x, y, or_x, or_y, w, h, scaleX, scaleY, rotation);
	}
	public void setRepeat(boolean loop){
		repeat = loop;
	}
	public boolean isAnimationDone(){
		return done;
	}
	private class Frame{
		TextureRegion image;
		float length;
	}
}
