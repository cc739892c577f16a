/*
 * Checks BitmapTools and ResourceManager against real decoding (native graphics mode): asset
 * loading with caching, size-only reads and power-of-two sampling, a JPEG round trip through an
 * external file whose EXIF orientation is added afterwards, failed writes, and the frame fallback
 * to assets. Each test builds its inputs under the external storage directory and asserts on pixel
 * sizes, read back as "WxH" strings. markRotated90 edits the JPEG bytes in place, so it must run
 * after bitmapToFile and before the oriented reads.
 */
package com.tellato.android.common.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapToolsTest {

    private static final String ASSET = "common/frame.png"; // 64x48

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares both sides as one "WxH" string so a failure shows width and height together.
     */
    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void bitmapsFromAssetsCachedSizedAndSampled() {
        Bitmap cached = BitmapTools.getBitmapFromAsset(context, ASSET);
        assertSize(64, 48, cached);
        // The cached overload returns the same instance on a second call.
        assertSame(cached, BitmapTools.getBitmapFromAsset(context, ASSET));
        Bitmap uncached = BitmapTools.getBitmapFromAssetNoCache(context, ASSET);
        assertNotSame(cached, uncached);
        assertSize(64, 48, uncached);

        Tools.Dimension size = BitmapTools.getBitmapSizeFromAsset(context, ASSET);
        assertEquals(64, size.width);
        assertEquals(48, size.height);
        // Halved while both sides stay at least the requested size: 32x24 still covers 16x16.
        assertSize(32, 24, BitmapTools.getBitmapFromAsset(context, ASSET, 16, 16));
        // Halving to 32x24 would fall below 40 on both sides, so the full 64x48 is kept.
        assertSize(64, 48, BitmapTools.getBitmapFromAsset(context, ASSET, 40, 40));

        assertNull(BitmapTools.getBitmapFromAsset(context, "common/missing.png"));
        // An asset that is not an image yields null, as a missing asset does.
        assertNull(BitmapTools.getBitmapFromAsset(context, "shaders/gradient.frag"));
        assertNull(BitmapTools.getBitmapSizeFromAsset(context, "common/missing.png"));
    }

    /** Puts an EXIF block (big-endian TIFF, one entry: orientation 6, "rotate 90") after the JPEG's start. */
    private static void markRotated90(String path) throws IOException {
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The block is placed after the file's first two bytes, and the rest of the JPEG follows
        // it unchanged.
        out.write(jpeg, 0, 2);
        out.write(exif);
        out.write(jpeg, 2, jpeg.length - 2);
        Files.write(Paths.get(path), out.toByteArray());
    }

    /** Left half red, right half blue, stored as JPEG, then marked "rotate 90". */
    @Test
    public void externalFileIsSampledAndTurnedByExifAndReadBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(picture);
        canvas.clipRect(0, 0, 20, 20);
        // The clip limits the red fill to columns 0-19, so the right half stays blue.
        canvas.drawColor(Color.RED);
        String path = new File(Environment.getExternalStorageDirectory(), "photo.jpg").getPath();
        assertTrue(BitmapTools.bitmapToFile(picture, path));

        Bitmap back = BitmapTools.fileToBitmap(path);
        assertSize(40, 20, back);
        // The thresholds leave room for JPEG's lossy colours instead of matching exact pixel
        // values.
        assertTrue(Color.red(back.getPixel(5, 10)) > 200);
        assertTrue(Color.blue(back.getPixel(35, 10)) > 200);

        markRotated90(path);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
        // With a 100x100 request there is no sampling; the 40x20 image is only turned, to 20x40.
        assertSize(20, 40, BitmapTools.getBitmapFromExternalFile(context, path, 100, 100));
        Bitmap turned = BitmapTools.getBitmapFromExternalFile(context, path, 10, 10);
        // With a 10x10 request the result is 5x10: a quarter of each side (10x5), then turned.
        assertSize(5, 10, turned);
        assertTrue(Color.red(turned.getPixel(2, 1)) > 200);
        // After the quarter turn the red left half ends up at the top and the blue half at the
        // bottom.
        assertTrue(Color.blue(turned.getPixel(2, 8)) > 200);
    }

    @Test
    public void failedEncryptionOrWriteIsReportedAndLeavesTheFile() throws IOException {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File file = new File(Environment.getExternalStorageDirectory(), "frame.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // With null as the third argument the encode is expected to fail and leave the earlier
        // bytes untouched.
        assertFalse(BitmapTools.encodeBitmap(picture, file.getPath(), null, "png"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
        // The parent of this path is an ordinary file, so the write cannot create it and false is
        // expected.
        assertFalse(BitmapTools.bitmapToFile(picture, new File(file, "photo.jpg").getPath()));
        assertFalse(ResourceManager.writeKeyFingerPrint("frame.png", "ab12"));
    }

    @Test
    public void resourceManagerFallsBackToAssetsAndClearsItsDirectory() {
        File resources = new File(Environment.getExternalStorageDirectory(), "frames");
        // With nothing stored under "frames", the frame comes from the "common" asset at full
        // size, and the "common" subdirectory is created on the way.
        assertSize(64, 48, ResourceManager.prepareFrame(context, "frames", "common", "frame.png", null));
        assertTrue(new File(resources, "common").isDirectory());
        assertFalse(ResourceManager.isFrameResized("frames", "common", "frame.png"));

        // Removes the whole "frames" directory, not only its contents.
        ResourceManager.clearResourceDirectory("frames");
        assertFalse(resources.exists());
    }
}
