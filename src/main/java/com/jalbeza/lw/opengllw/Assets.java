package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Arrays;
import java.util.List;

/**
 * The wallpaper's asset manager and the types each scene can show. A type's atlas is
 * atlases/type.pack; a name with a folder is taken as a path.
 */
public class Assets {
    /**
     * Static and shared by every wallpaper instance; OpenGLWallpaper.dispose clears it.
     */
    public static AssetManager assetManager = new AssetManager();

    /** The last two are the insects. */
    public static final List<String> bugsTypes = Arrays.asList("fly01", "fly02", "fly03", "insect01", "insect02");
    public static final List<String> spidersTypes = Arrays.asList("spider01", "spider02", "spider03");
    /** The first four burst with a splash when touched; the others speed up. */
    public static final List<String> bubblesTypes = Arrays.asList("bubble01", "bubble02", "bubble03", "bubble04", "bubble05", "bubble06");
    public static final List<String> starsTypes = Arrays.asList("star01", "star02");

    /**
     * Examples: "fly01" gives "atlases/fly01.pack", while "bubbles/x.pack" is returned unchanged.
     */
    private static String path(String type) {
        return type.contains("/") ? type : "atlases/" + type + ".pack";
    }

    /** Loads the type's atlas and returns once it is loaded. */
    public static void load(String type) {
        assetManager.load(path(type), TextureAtlas.class);
        // Blocks the calling thread until this one atlas is loaded, then returns.
        assetManager.finishLoadingAsset(path(type));
    }

    /**
     * Queues the atlases of the types, with the splash of the bubbles; callers poll
     * assetManager.update().
     */
    public static void load(List<String> types, String prefsKey) {
        for (String type : types) assetManager.load(path(type), TextureAtlas.class);
        // The splash atlas is queued only for the bubbles key, which is the one whose bubbles
        // burst.
        if (prefsKey.equals("prefs_bubbles")) assetManager.load("bubbles/bubble_splash.pack", TextureAtlas.class);
    }

    public static TextureAtlas getTextureAtlas(String type) {
        // AssetManager.get throws when the atlas has not finished loading, so callers polling
        // update() must wait until it has.
        return assetManager.get(path(type), TextureAtlas.class);
    }

    public static TextureAtlas getTextureAtlas(List<String> types, String prefsKey, int index) {
        return getTextureAtlas(types.get(index));
    }

    public static Texture getTexture(String path) {
        // The first request loads synchronously, and later requests are served from the manager.
        if (!assetManager.isLoaded(path, Texture.class)) {
            assetManager.load(path, Texture.class);
            assetManager.finishLoadingAsset(path);
        }
        return assetManager.get(path, Texture.class);
    }
}
