/*
 * An orthographic camera whose visible area is shifted by an origin fraction of a virtual viewport
 * size. Origin (0,0) centres the view on position, and larger fractions move it. updateViewport
 * sizes the viewport to the screen through VirtualViewport. resize first picks a 720×1280 portrait
 * or a 1280×720 landscape virtual size. unprojectCoordinates maps screen points into these world
 * units.
 */
package com.jalbeza.lw.opengllw.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalbeza.lw.opengllw.Const;

public class OrthoCamera extends OrthographicCamera implements Const {
    Vector2 pos;
    Vector3 tmp;
    Vector2 origin;
    VirtualViewport virtualViewport;

    public OrthoCamera(VirtualViewport virtualViewport, float originX, float originY) {
        this.tmp = new Vector3();
        this.origin = new Vector2();
        this.pos = new Vector2();
        this.virtualViewport = virtualViewport;
        this.origin.set(originX, originY);
    }

    public OrthoCamera() {
        this(new VirtualViewport(720f, 1280f));
    }

    public OrthoCamera(VirtualViewport virtualViewport) {
        this(virtualViewport, 0, 0);
    }

    public void setVirtualViewport(VirtualViewport virtualViewport) {
        this.virtualViewport = virtualViewport;
    }

    public void setPosition(float x, float y) {
        // position is offset by the viewport size times origin, while pos keeps the requested
        // point, so getPos returns what the caller set.
        position.set(x - viewportWidth * origin.x, y - viewportHeight * origin.y, 0);
        pos.set(x, y);
    }

    public Vector2 getPos() {
        return pos;
    }

    @Override
    public void update() {
        // Example: a viewport and virtual width of 720, zoom 1 and origin.x 0.5 give left 0 and
        // right 720 around position, instead of -360 and 360.
        float left = zoom * -viewportWidth / 2.f + virtualViewport.getVirtualWidth() * origin.x;
        float right = zoom * viewportWidth / 2.f + virtualViewport.getVirtualWidth() * origin.x;
        float bottom = zoom * -viewportHeight / 2.f + virtualViewport.getVirtualHeight() * origin.y;
        float top = zoom * viewportHeight / 2.f + virtualViewport.getVirtualHeight() * origin.y;
        projection.setToOrtho(left, right, bottom, top, Math.abs(near), Math.abs(far));
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        // combined must be built before it is copied and inverted, because invProjectionView then
        // drives unproject and the frustum.
        combined.set(projection);
        Matrix4.mul(combined.val, view.val);
        invProjectionView.set(combined);
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }

    public void updateViewport() {
        // setToOrtho also centres position and then calls this class's update.
        setToOrtho(false, virtualViewport.getWidth(), virtualViewport.getHeight());
    }

    public Vector2 unprojectCoordinates(float x, float y) {
        Vector3 vec = new Vector3(x, y, 0f);
        unproject(vec);
        return new Vector2(vec.x, vec.y);
    }

    public void resize() {
        // A square screen counts as landscape.
        setVirtualViewport(Gdx.graphics.getHeight() > Gdx.graphics.getWidth() ? new VirtualViewport(720f, 1280f) : new VirtualViewport(1280f, 720f));
        updateViewport();
    }
}
