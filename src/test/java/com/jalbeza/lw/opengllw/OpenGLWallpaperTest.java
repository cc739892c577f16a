/*
 * Runs the wallpaper's libGDX code without a device: a headless libGDX application supplies
 * Gdx.app and files, and static Mockito mocks replace GL, graphics and audio, so textures, shaders
 * and sounds can be created and checked. Each test stores settings in Const.prefs, builds and
 * sizes an OpenGLWallpaper, renders frames and sends touches in 720x1280 world units. It then
 * reads the managers' private lists and fields by reflection. Before each test the settings are
 * cleared, the random seed fixed and the listener mock renewed, so counts and random outcomes
 * repeat from run to run; tests that restub the shared gl mock set it back at their end.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.lw.opengllw.balloons.Balloon;
import com.jalbeza.lw.opengllw.balloons.Bubble;
import com.jalbeza.lw.opengllw.bugs.Bug;
import com.jalbeza.lw.opengllw.bugs.BugsManager;
import com.jalbeza.lw.opengllw.butterflies.Butterfly;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.snow.SnowParticleManager;
import com.jalbeza.lw.opengllw.spiders.Spider;
import com.jalbeza.lw.opengllw.spiders.SpiderManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.InOrder;
import org.mockito.stubbing.Answer;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/** The wallpaper under libGDX's headless backend, with a Mockito GL20 standing in for the renderer. */
public class OpenGLWallpaperTest {
    /**
     * Static because the GL mock is installed once per class and shared by all tests.
     */
    static GL20 gl;
    /**
     * The one Sound every newSound call returns, so plays can be counted across all sounds.
     */
    static Sound sound;
    GameEventListener listener;
    OpenGLWallpaper wallpaper;

    @BeforeClass
    public static void startGdx() {
        // Building the headless app sets Gdx.app and other globals; the mocks below are assigned
        // afterwards so they replace what it installed.
        new HeadlessApplication(new ApplicationAdapter() {});
        gl = mock(GL20.class);
        // Non-zero handles, since libGDX treats a shader or program handle of 0 as a failed
        // creation.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 into the status buffer for compile and link queries, so every shader compiles
        // and links; other queries leave the buffer untouched.
        Answer<Void> status = inv -> {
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
        // A fixed 1/60 s delta makes each render() one 60 fps frame.
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        sound = mock(Sound.class);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newSound(any(FileHandle.class))).thenReturn(sound);
    }

    @AfterClass
    public static void stopGdx() {
        Gdx.app.exit();
    }

    @Before
    public void clearSettings() {
        // Clearing and flushing drops settings left by the previous test; seed 7 makes
        // MathUtils.random repeat its sequence, so the splash and count assertions hold each run.
        Const.prefs.clear();
        Const.prefs.flush();
        MathUtils.random.setSeed(7);
        listener = mock(GameEventListener.class);
    }

    /** Stores the settings (key, value pairs), then starts the wallpaper on a 1080x1920 screen. */
    void start(String... settings) {
        // Settings come as key, value pairs stored as strings; an odd count fails on the missing
        // value.
        for (int i = 0; i < settings.length; i += 2) Const.prefs.putString(settings[i], settings[i + 1]);
        Const.prefs.flush();
        // create and then resize to the same 1080x1920 the mocked graphics report.
        wallpaper = new OpenGLWallpaper(listener, false);
        wallpaper.create();
        wallpaper.resize(1080, 1920);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) wallpaper.render();
    }

    /** Touches the screen at a point of the 720x1280 world. */
    void touch(float x, float y) {
        // World to screen: scale by 1.5 (1080/720) and flip y, since screen y grows downward; for
        // example world (360, 40) becomes screen (540, 1860).
        wallpaper.touchDown(Math.round(x * 1.5f), Math.round((1280 - y) * 1.5f), 0, 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            // Walks up the class chain so inherited fields are found; if no class declares the
            // name, c becomes null after Object and getDeclaredFields throws NullPointerException.
            for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields())
                    if (f.getName().equals(name)) { f.setAccessible(true); return (T) f.get(target); }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        // Searches only the object's own class, so an inherited field throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void fliesAndInsectsAppearMoveTurnLeaveAndSplash() throws Exception {
        start("prefs_bugs", "Random", "prefs_insects", "Random", "prefs_bugs_quantity", "few",
                "prefs_insects_quantity", "few", "prefs_bugs_speed", "slow", "prefs_insects_speed", "slow");
        List<Bug> bugs = get(get(wallpaper, "bugsManager"), "bugs");
        // One bug is added per frame until six are present; further frames add none.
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
        // With the second bug moved onto the first, this frame detects the collision, and both
        // direction components must change sign.
        frames(1);
        Vector2 turned = get(first, "direction");
        assertEquals(-Math.signum(heading.x), Math.signum(turned.x), 0);
        assertEquals(-Math.signum(heading.y), Math.signum(turned.y), 0);

        // A bug off the screen goes, and a new one takes its place.
        ((Vector2) get(first, "pos")).set(-1000, -1000);
        // The next frame removes the off-screen bug; two frames later the count is back to six.
        frames(1);
        assertFalse(bugs.contains(first));
        frames(2);
        assertEquals(6, bugs.size());

        // A touch splashes a bug or triples its speed.
        int splashed = 0;
        // Iterates a copy, so any change a touch makes to the list can't disturb the loop; each
        // touch lands 5 world units inside the bug's box.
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
        // With seed 7 the touches give a mix: at least one splash and at least one speed-up.
        assertTrue(splashed > 0 && splashed < 6);

        // A splashed bug fades over five seconds, then goes.
        Bug gone = null;
        // splashedTime is compared with the wall clock: 2500 ms back is half the five-second fade,
        // so alpha is about 0.5, and 5100 ms back is past it, so the bug is removed.
        for (Bug bug : bugs) if (bug.isSplashed()) gone = bug;
        set(gone, "splashedTime", System.currentTimeMillis() - 2500);
        frames(1);
        assertEquals(0.5f, ((Sprite) get(gone, "sprite")).getColor().a, 0.05f);
        set(gone, "splashedTime", System.currentTimeMillis() - 5100);
        frames(1);
        assertFalse(bugs.contains(gone));
    }

    /** Presses the PIN pad's keys: digits, K for OK and B for back (keyboard01: 200x160 keys from x 60, first row at y 736). */
    void type(String keys) {
        for (char c : keys.toCharArray()) {
            // Keys are numbered row by row from 0: digits 1 to 9 are 0 to 8, K is 9, 0 is 10, B is
            // 11; for example '5' is index 4, column 1 and row 1, touched at (360, 656), and K at
            // (160, 336).
            int index = c == 'K' ? 9 : c == '0' ? 10 : c == 'B' ? 11 : c - '1';
            // 160 and 816 are the centre of the first key (60 + 200/2, 736 + 160/2); each row lies
            // 160 lower in the world.
            touch(160 + 200 * (index % 3), 816 - 160 * (index / 3));
        }
    }

    Object pinSlot(int slot) {
        // pinTiles holds one sprite per pin slot; its texture shows what the slot displays, and
        // null means a blank slot.
        return ((Array<Sprite>) get(get(wallpaper, "keyboardManager"), "pinTiles")).get(slot).getTexture();
    }

    @Test
    public void pinPadUnlocksWithTheStoredPin() throws Exception {
        start("prefs_bugs", "None", "prefs_insects", "None");
        Const.prefs.putBoolean("prefs_is_sound", true);
        type("19");
        // Each of the two key presses plays the shared sound once.
        verify(sound, times(2)).play();
        assertSame(Assets.getTexture("digits/digit01_09.png"), pinSlot(1));
        // Real time passes because hiding a typed digit behind a star is timed by the clock: slot
        // 0 becomes a star while the newer slot 1 showed its digit.
        Thread.sleep(1000);
        assertSame(Assets.getTexture("digits/digit01_star.png"), pinSlot(0));
        type("5B");
        // 5 fills slot 2 and B clears it again, leaving 19 typed.
        assertNull(pinSlot(2));

        // A wrong PIN clears the pad and offers the reset, whose tap asks the listener.
        type("23K");
        // 1923 is wrong, so the pad empties from slot 0 on.
        assertNull(pinSlot(0));
        verify(listener, never()).pinReset();
        // World (360, 40), near the bottom edge, is where the test taps the reset offer, which
        // calls pinReset on the listener.
        touch(360, 40);
        verify(listener).pinReset();
        verify(listener, never()).loadInterstitialWithAction(any(), anyBoolean());
        // No prefs_pin was stored, and the test expects 1981 to unlock, passing the wallpaper and
        // true to loadInterstitialWithAction.
        type("1981K");
        verify(listener).loadInterstitialWithAction(wallpaper, true);
    }

    @Test
    public void temporaryPinLeadsToANewPinTypedTwice() {
        start("prefs_bugs", "None", "prefs_insects", "None", "pin_temp", "5555");
        // Typing the temporary pin unlocks into choosing a new one, and pin_temp then holds the
        // string pin instead of the digits.
        type("5555K");
        assertEquals("pin", Const.prefs.getString("pin_temp"));
        // 1234 then 4321 differ, so nothing is saved; 2468 typed twice is saved as prefs_pin, and
        // verify's default of one call shows the unlock happened once.
        type("1234K4321K");
        type("2468K2468K");
        assertEquals("2468", Const.prefs.getString("prefs_pin"));
        verify(listener).loadInterstitialWithAction(wallpaper, true);
    }

    Object first(String manager, String list) {
        // The first element of a manager's named list, both read by reflection.
        return ((List<?>) get(get(wallpaper, manager), list)).get(0);
    }

    @Test
    public void eachChosenSceneAppearsAndAnswersATouch() {
        start("prefs_bugs", "None", "prefs_insects", "None", "prefs_spiders", "spider01,spider02",
                "prefs_spiders_quantity", "2 spiders", "prefs_butterflies", "butterfly01", "prefs_balloons", "balloon02",
                "prefs_bubbles", "bubble01,bubble05", "prefs_leaves", "leaf01", "prefs_snow", "snow01",
                "prefs_stars", "On", "prefs_particle", "On", "prefs_particle_quantity", "few");
        // Thirty frames give each manager time to fill its list before the counts are read.
        frames(30);
        int[] counts = {((List<?>) get(get(wallpaper, "spiderManager"), "spiders")).size(),
                ((List<?>) get(get(wallpaper, "butterfliesManager"), "butterflies")).size(),
                ((List<?>) get(get(wallpaper, "balloonsManager"), "objects")).size(),
                ((List<?>) get(get(wallpaper, "bubblesManager"), "bubbles")).size(),
                ((List<?>) get(get(wallpaper, "leavesManager"), "leaves")).size(),
                ((List<?>) get(get(wallpaper, "snowManager"), "leaves")).size(),
                ((List<?>) get(get(wallpaper, "starsManager"), "stars")).size(),
                ((List<?>) get(get(wallpaper, "particlesManager"), "particles")).size()};
        // In order: spiders, butterflies, balloons, bubbles, leaves, snowflakes, stars and
        // particles; the fixed seed keeps these counts stable.
        assertEquals("[2, 10, 10, 10, 20, 34, 20, 10]", Arrays.toString(counts));
        // Choosing a snow type also creates the snow particle manager.
        assertNotNull(get(wallpaper, "snowParticleManager"));

        // Stars, balloons, butterflies and spiders speed up when touched; snow flakes by 1.8.
        Object star = first("starsManager", "stars");
        int starSpeed = get(star, "speed");
        // Each touch lands 2 world units inside the object, and its stored speed must triple.
        touch((float) get(star, "x") + 2, (float) get(star, "y") + 2);
        assertEquals(starSpeed * 3, (int) get(star, "speed"));
        Balloon balloon = (Balloon) first("balloonsManager", "objects");
        float balloonSpeed = get(balloon, "speed");
        touch(balloon.getRectangle().x + 2, balloon.getRectangle().y + 2);
        assertEquals(balloonSpeed * 3, get(balloon, "speed"), 0.01f);
        Object butterfly = first("butterfliesManager", "butterflies");
        float butterflySpeed = get(butterfly, "speed");
        touch((float) get(butterfly, "x") + 2, (float) get(butterfly, "y") + 2);
        assertEquals(butterflySpeed * 3, get(butterfly, "speed"), 0.01f);
        Spider spider = (Spider) first("spiderManager", "spiders");
        float spiderSpeed = ((Vector2) get(spider, "direction")).len();
        touch(spider.getRectangle().x + 2, spider.getRectangle().y + 2);
        assertEquals(spiderSpeed * 3, ((Vector2) get(spider, "direction")).len(), 0.01f);
        Object flake = first("snowManager", "leaves");
        float flakeSpeed = get(flake, "speed");
        // A snowflake is touched at its sprite's corner and speeds up by 1.8, not 3.
        touch(((Sprite) get(flake, "sprite")).getX(), ((Sprite) get(flake, "sprite")).getY());
        assertEquals(flakeSpeed * 1.8f, get(flake, "speed"), 0.01f);

        // Bubbles of the first four types burst, the others speed up.
        for (Object bubble : (List<?>) get(get(wallpaper, "bubblesManager"), "bubbles")) {
            Rectangle box = ((Bubble) bubble).getRectangle();
            touch(box.x + 2, box.y + 2);
            // Bubble ids 0 to 3 set hit when touched; higher ids set touch.
            assertTrue(get(bubble, (int) get(bubble, "id") < 4 ? "hit" : "touch"));
        }

        // Leaves and particles are blown away from the touch.
        Sprite leaf = get(first("leavesManager", "leaves"), "sprite");
        touch(leaf.getX() - 10, leaf.getY() + 10);
        // A touch left of and above the leaf gives it a negative speed.
        assertTrue((float) get(first("leavesManager", "leaves"), "speed") < 0);
        Object particle = first("particlesManager", "particles");
        ParticleEmitter emitter = get(particle, "particleEmitter");
        touch(emitter.getX() - 10, emitter.getY() + 10);
        // A touch left of and above the emitter makes speed and dir positive; one right of and
        // below makes both negative.
        assertTrue((int) get(particle, "speed") > 0 && (int) get(particle, "dir") > 0);
        touch(emitter.getX() + 10, emitter.getY() - 10);
        assertTrue((int) get(particle, "speed") < 0 && (int) get(particle, "dir") < 0);
    }

    @Test
    public void balloonsKeepTheirChoiceWithoutBubbles() {
        start("prefs_bugs", "None", "prefs_insects", "None", "prefs_balloons", "balloon01");
        frames(5);
        // With no bubbles chosen, the balloon choice stays as stored and ten balloons are shown.
        assertEquals("balloon01", Const.prefs.getString("prefs_balloons"));
        assertEquals(10, ((List<?>) get(get(wallpaper, "balloonsManager"), "objects")).size());
    }

    /** Puts the last of the list at a corner of the first: shrunk boxes overlap, centres over a box height apart. */
    static void overlapByACorner(List<?> list) {
        // Moving every item far away leaves only the two placed ones near enough to overlap.
        for (Object o : list) ((Vector2) get(o, "pos")).set(-5000, -5000);
        // The last item goes to (300, 600) and the first is offset from it by 3 less than two
        // thirds of the box size on each axis.
        float w = get(list.get(0), "bWidth"), h = get(list.get(0), "bHeight");
        ((Vector2) get(list.get(list.size() - 1), "pos")).set(300, 600);
        ((Vector2) get(list.get(0), "pos")).set(300 + w / 1.5f - 3, 600 + h / 1.5f - 3);
    }

    @Test
    public void anOverlapWithAnEarlierBugOrSpiderIsACollision() {
        start("prefs_bugs", "fly01", "prefs_insects", "None", "prefs_spiders", "spider01", "prefs_spiders_quantity", "2 spiders");
        frames(10);
        BugsManager bugsManager = get(wallpaper, "bugsManager");
        List<Bug> bugs = get(bugsManager, "bugs");
        overlapByACorner(bugs);
        // checkCollision tests the last item against the list and sets collisionFlag when it
        // overlaps an earlier one.
        bugsManager.checkCollision(bugs.get(bugs.size() - 1), bugs);
        assertTrue(get(bugsManager, "collisionFlag"));
        SpiderManager spiderManager = get(wallpaper, "spiderManager");
        List<Spider> spiders = get(spiderManager, "spiders");
        overlapByACorner(spiders);
        spiderManager.checkCollision(spiders.get(1), spiders);
        assertTrue(get(spiderManager, "collisionFlag"));
    }

    @Test
    public void butterfliesTiltedRightClimbLikeTheMirroredLeftOnes() throws Exception {
        start("prefs_bugs", "None", "prefs_insects", "None", "prefs_butterflies", "butterfly01");
        frames(5);
        Butterfly butterfly = (Butterfly) first("butterfliesManager", "butterflies");
        set(butterfly, "rotationMultiplier", 0f);
        set(butterfly, "x", 300f);
        set(butterfly, "rotation", 30f);
        // With rotationMultiplier 0 and x fixed at 300, the two updates differ only in the tilt
        // set before each.
        butterfly.update();
        float left = get(butterfly, "speed");
        set(butterfly, "rotation", 330f);
        // 330 degrees is the 30-degree tilt mirrored (360 - 30), so the speed must match the first
        // update's.
        butterfly.update();
        assertEquals(left, get(butterfly, "speed"), 0.001f);
    }

    @Test
    public void snowResizeReleasesTheOldEffectsTextures() {
        // A non-zero texture handle lets the test see disposal reset it to 0; the stub goes back
        // to 0 at the end because gl is shared.
        when(gl.glGenTexture()).thenReturn(5);
        SnowParticleManager snow = new SnowParticleManager(new OrthoCamera());
        Texture old = ((ParticleEffect) get(snow, "particleEffect")).getEmitters().first().getSprites().first().getTexture();
        snow.resize();
        // After resize the old effect's texture handle is 0, which libGDX sets when a texture is
        // disposed.
        assertEquals(0, old.getTextureObjectHandle());
        when(gl.glGenTexture()).thenReturn(0);
    }

    @Test
    public void shaderProgramDrawsTwoTrianglesWithItsShader() {
        // Handle 9 tells this program's glUseProgram call apart from the default handle 1; the
        // stub is restored at the end.
        when(gl.glCreateProgram()).thenReturn(9);
        OpenGLShaderProgram program = new OpenGLShaderProgram("gradient");
        program.create();
        program.render();
        InOrder order = inOrder(gl);
        order.verify(gl).glUseProgram(9);
        // Six vertices as GL_TRIANGLES make two triangles, drawn after the program is bound.
        order.verify(gl).glDrawArrays(GL20.GL_TRIANGLES, 0, 6);
        when(gl.glCreateProgram()).thenReturn(1);
    }

    @Test
    public void spriteAnimationZoomsPansAndClampsWithTheKeys() {
        Input input = Gdx.input;
        // Input is replaced by a mock so held keys can be stubbed; the original is put back at the
        // end.
        Gdx.input = mock(Input.class);
        SpriteAnimation animation = new SpriteAnimation();
        animation.create();
        OrthographicCamera cam = get(animation, "cam");
        when(Gdx.input.isKeyPressed(Input.Keys.RIGHT)).thenReturn(true);
        when(Gdx.input.isKeyPressed(Input.Keys.UP)).thenReturn(true);
        animation.render();
        // With RIGHT and UP held, one frame moves x to 18.
        assertEquals(18, cam.position.x, 0.01f);
        for (int i = 0; i < 40; i++) animation.render();
        // Forty more frames reach the clamp: x stops at 85 and y at 100 - 30 * 1920 / 1080 / 2,
        // about 73.33.
        assertEquals(100 - 15, cam.position.x, 0.01f);
        assertEquals(100 - 30 * 1920 / 1080f / 2, cam.position.y, 0.01f);
        when(Gdx.input.isKeyPressed(Input.Keys.A)).thenReturn(true);
        for (int i = 0; i < 200; i++) animation.render();
        // Holding A as well for 200 frames brings zoom to 100 / 30, about 3.333, with x near 50.
        assertEquals(100 / 30f, cam.zoom, 0.001f);
        assertEquals(50, cam.position.x, 0.5f);
        Gdx.input = input;
    }
}
