package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.lw.opengllw.bugs.Bug;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.List;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/** The wallpaper under libGDX's headless backend, with a Mockito GL20 standing in for the renderer. */
public class OpenGLWallpaperTest {
    static GL20 gl;
    static Sound sound;
    GameEventListener listener;
    OpenGLWallpaper wallpaper;

    @BeforeClass
    public static void startGdx() {
        new HeadlessApplication(new ApplicationAdapter() {});
        gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        org.mockito.stubbing.Answer<Void> status = inv -> {
            int pname = inv.getArgument(1);
            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        };
        doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(1080);
        when(graphics.getHeight()).thenReturn(1920);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        sound = mock(Sound.class);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newSound(any(FileHandle.class))).thenReturn(sound);
    }

    @Before
    public void clearSettings() {
        Const.prefs.clear();
        Const.prefs.flush();
        MathUtils.random.setSeed(7);
        listener = mock(GameEventListener.class);
    }

    /** Stores the settings (key, value pairs), then starts the wallpaper on a 1080x1920 screen. */
    void start(String... settings) {
        for (int i = 0; i < settings.length; i += 2) Const.prefs.putString(settings[i], settings[i + 1]);
        Const.prefs.flush();
        wallpaper = new OpenGLWallpaper(listener, false);
        wallpaper.create();
        wallpaper.resize(1080, 1920);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) wallpaper.render();
    }

    /** Touches the screen at a point of the 720x1280 world. */
    void touch(float x, float y) {
        wallpaper.touchDown(Math.round(x * 1.5f), Math.round((1280 - y) * 1.5f), 0, 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields())
                    if (f.getName().equals(name)) { f.setAccessible(true); return (T) f.get(target); }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void fliesAndInsectsAppearMoveTurnLeaveAndSplash() throws Exception {
        start("prefs_bugs", "Random", "prefs_insects", "Random", "prefs_bugs_quantity", "few",
                "prefs_insects_quantity", "few", "prefs_bugs_speed", "slow", "prefs_insects_speed", "slow");
        List<Bug> bugs = get(get(wallpaper, "bugsManager"), "bugs");
        for (int i = 1; i <= 6; i++) {
            frames(1);
            assertEquals(i, bugs.size());
        }
        frames(3);
        assertEquals(6, bugs.size());

        Bug first = bugs.get(0), second = bugs.get(1);
        Vector2 at = new Vector2(get(first, "pos"));
        frames(1);
        assertNotEquals(at, get(first, "pos"));

        // A collision turns the bug round.
        Vector2 heading = new Vector2(get(first, "direction"));
        ((Vector2) get(second, "pos")).set(get(first, "pos"));
        frames(1);
        Vector2 turned = get(first, "direction");
        assertEquals(-Math.signum(heading.x), Math.signum(turned.x), 0);
        assertEquals(-Math.signum(heading.y), Math.signum(turned.y), 0);

        // A bug off the screen goes, and a new one takes its place.
        ((Vector2) get(first, "pos")).set(-1000, -1000);
        frames(1);
        assertFalse(bugs.contains(first));
        frames(2);
        assertEquals(6, bugs.size());

        // A touch splashes a bug or triples its speed.
        int splashed = 0;
        for (Bug bug : bugs.toArray(new Bug[0])) {
            Vector2 speed = new Vector2(get(bug, "direction"));
            touch(bug.getRectangle().x + 5, bug.getRectangle().y + 5);
            if (bug.isSplashed()) {
                splashed++;
                assertTrue(((Vector2) get(bug, "direction")).isZero());
            } else {
                assertEquals(speed.len() * 3, ((Vector2) get(bug, "direction")).len(), 0.01f);
            }
        }
        assertTrue(splashed > 0 && splashed < 6);

        // A splashed bug fades over five seconds, then goes.
        Bug gone = null;
        for (Bug bug : bugs) if (bug.isSplashed()) gone = bug;
        set(gone, "splashedTime", System.currentTimeMillis() - 2500);
        frames(1);
        assertEquals(0.5f, ((Sprite) get(gone, "sprite")).getColor().a, 0.05f);
        set(gone, "splashedTime", System.currentTimeMillis() - 5100);
        frames(1);
        assertFalse(bugs.contains(gone));
    }
}
