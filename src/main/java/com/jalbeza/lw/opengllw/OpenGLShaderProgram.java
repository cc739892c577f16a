/*
 * Fills the screen with two triangles drawn through a shader loaded from shaders/<name>.vert and
 * .frag, and feeds it elapsed time, screen resolution and the last touch position. create must run
 * first: it registers the instance for input, builds a static six-vertex mesh and compiles the
 * shader. Each render clears the screen and queues both triangles into verts through drawTriangle,
 * then flush uploads them, sets the uniforms and draws.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class OpenGLShaderProgram extends ApplicationAdapter implements InputProcessor, Const{
	String shaderName;
	
	public static final int MAX_VERTS = 6;
	public static final int MAX_TRIS = 2;
	public static final int POSITION_COMPONENTS = 2;
	public static final int COLOR_COMPONENTS = 4;
	/**
	 * Each vertex holds 2 position and 4 color floats, so verts holds 6 × 6 = 36 floats, exactly
	 * the two triangles one render queues.
	 */
	public static final int NUM_COMPONENTS = (POSITION_COMPONENTS + COLOR_COMPONENTS);
	
	ShaderProgram shader;
	Mesh mesh;
	
	private float[] verts = new float[MAX_VERTS*NUM_COMPONENTS];
	private int idx = 0;
	
	float elapsedTime = 0;
	
	int screenX = 0;
	int screenY = 0;
	
	OrthographicCamera cam;
	
	public OpenGLShaderProgram(String shaderName){
		this.shaderName = shaderName;
	}
	
	protected static ShaderProgram createMeshShader(String shaderName) {
		// With pedantic off, setting a uniform that the compiled shader lacks does not throw.
		ShaderProgram.pedantic = false;
		ShaderProgram program = new ShaderProgram(Gdx.files.internal(
				"shaders/" + shaderName + ".vert").readString(), Gdx.files.internal("shaders/"+ shaderName+ ".frag").readString());
		String log = program.getLog();
		// A failed compile is logged and rethrown with the compiler log as a GdxRuntimeException,
		// so create aborts.
		if (!program.isCompiled()) {
			Gdx.app.log("flies_lock_screen", "Failed to compile shader: "+program.getLog());
			throw new GdxRuntimeException(log);
		}
		return program;
	}
	@Override
	public void create() {
		Gdx.input.setInputProcessor(this);
		mesh = new Mesh(true, MAX_VERTS, 0, new VertexAttribute(Usage.Position, 2, "a_position"),
					new VertexAttribute(Usage.ColorUnpacked, 4, "a_color"));
        shader = createMeshShader(shaderName);
        cam = new OrthographicCamera();
	}
	@Override
	public void resize(int arg0, int arg1) {
		
	}
	@Override
	public void render() {
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		// The two calls use opposite corners. The first gives (0,0),(0,H),(W,0), and the second,
		// starting at (W,H) with negated size, gives (W,H),(W,0),(0,H).
		drawTriangle(0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Color.RED);
		drawTriangle(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), -Gdx.graphics.getWidth(), -Gdx.graphics.getHeight(), Color.RED);
		flush();
	}
	void flush() {
		if (idx == 0) return;
		mesh.setVertices(verts);
		
		Gdx.gl.glDepthMask(false);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        
        // With both triangles queued, idx is 36, so 36 / 6 = 6 vertices are drawn.
        int numVerts = idx / NUM_COMPONENTS;
        // The projection is rebuilt on every flush, so its y-up, bottom-left origin keeps matching
        // the pixel coordinates from drawTriangle after a size change.
        cam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        shader.begin();
        shader.setUniformMatrix("u_projTrans", cam.combined);
        // Time advances only here, once per flush, so the time uniform counts seconds since the
        // first flush.
        elapsedTime+=(Gdx.graphics.getDeltaTime());
        shader.setUniformf("time", elapsedTime);
        shader.setUniformf("resolution", new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        shader.setUniformf("mouse", new Vector2(screenX, screenY));
        mesh.render(shader, GL20.GL_TRIANGLES, 0, numVerts);
        shader.end();
        Gdx.gl.glDepthMask(true);
        idx = 0;
    }
    
	void drawTriangle(float x, float y, float width, float height, Color tint) {
		// A full buffer is drawn first, because three more vertices would otherwise write past the
		// 36 floats.
		if (idx == verts.length)
			flush();

        verts[idx++] = x;
        verts[idx++] = y;
        verts[idx++] = tint.r;
        verts[idx++] = tint.g;
        verts[idx++] = tint.b;
        verts[idx++] = tint.a;

        verts[idx++] = x;
        verts[idx++] = y + height;
        verts[idx++] = tint.r;
        verts[idx++] = tint.g;
        verts[idx++] = tint.b;
        verts[idx++] = tint.a;

        verts[idx++] = x + width;
        verts[idx++] = y;
        verts[idx++] = tint.r;
        verts[idx++] = tint.g;
        verts[idx++] = tint.b;
        verts[idx++] = tint.a;
    }
	@Override
	public void pause() {
		
	}
	@Override
	public void resume() {
		
	}
	@Override
	public void dispose() {
		mesh.dispose();
        shader.dispose();
	}
	@Override
	public boolean touchDown(int arg0, int arg1, int arg2, int arg3) {
		Gdx.app.log("flies_lock_screen", "Test: "+arg0+" - "+arg1);
		// Coordinates are stored as reported, with y counted from the top of the screen, and reach
		// the shader as the mouse uniform at the next flush. Returning false leaves the event
		// unconsumed.
		screenX = arg0;
		screenY = arg1;
		return false;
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
	public boolean touchDragged(int arg0, int arg1, int arg2) {
		return false;
	}
	@Override
	public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}
}
