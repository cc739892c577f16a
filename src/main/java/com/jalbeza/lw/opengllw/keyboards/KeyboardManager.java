/*
 * Draws a numeric PIN keypad on an orthographic camera's viewport, takes touches on it, and checks
 * or replaces a PIN kept in the prefs reached through Const. The constructor builds asset paths
 * from the keyboard name, then lays out a screen sprite, twelve key sprites and four PIN-slot
 * sprites. touchScreen turns a touched key into a key code for updateScreen, which edits the typed
 * string and digit count and fills slots through updateDigit. On OK the typed PIN either unlocks
 * through the wallpaper, starts a two-step new-PIN mode when it equals a stored temporary PIN, or
 * shows a forgot-PIN button whose tap asks the wallpaper for a reset dialog.
 */
package com.jalbeza.lw.opengllw.keyboards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.OpenGLWallpaper;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

public class KeyboardManager implements Const {

    private OpenGLWallpaper openGLWallpaper;

    private Array<String> keyboardAssets = new Array<String>();       // {screen, 1..9, ok, 00, back}
    /**
     * Holds the ten digit images at indices 0 to 9, so a digit value is also its index, and the
     * star mask at index 10, the last entry.
     */
    private Array<String> digitsAssets = new Array<String>();

    /**
     * Index 0 is the screen and indices 1 to 12 are the keys; touchScreen relies on this order to
     * decode a touch.
     */
    private Array<Sprite> keyboardTiles = new Array<Sprite>();
    /**
     * Four slots for the typed PIN. A slot with a null texture is not drawn, which is how an empty
     * slot is shown.
     */
    private Array<Sprite> pinTiles = new Array<Sprite>();

    private String keyboardNumber;
    private String pinString = "";

    private OrthoCamera orthoCamera;

    /**
     * Count of digits typed so far, from 0 to 4. It selects the slot for the next digit and the
     * one cleared by back.
     */
    private int digit;
    /**
     * Row and column are used only while laying out keyboard05 in createTiles, and they keep their
     * final values afterwards.
     */
    private int row = 1;
    private int column = 1;

    private int spareCounterA = 1;
    private int spareCounterB = 1;

    /**
     * Holds the first entry of a new PIN while the user is asked to repeat it.
     */
    private String tempPinString = "";

    /**
     * When true, the forgot-PIN button is drawn and can be tapped. It is set after a wrong PIN and
     * cleared after a right one.
     */
    private boolean showPinReset = false;
    /**
     * Set once the temporary reset PIN is accepted; OK then sets a new PIN instead of unlocking.
     */
    private boolean isReset = false;
    /**
     * False while the first entry of a new PIN is expected, true while the repeat is expected.
     */
    private boolean isRepeat = false;

    private Sprite forgotPin;
    private Sprite setPinTeture;

    private Sound mSound;

    public KeyboardManager(OpenGLWallpaper openGLWallpaper, OrthoCamera orthoCamera, String keyboardNumber) {
        this.openGLWallpaper = openGLWallpaper;
        this.orthoCamera = orthoCamera;
        this.keyboardNumber = keyboardNumber;

        // The asset lists must be filled before createTiles, which reads them by fixed index.
        generateArrayAssaets();
        createTiles();

        forgotPin = new Sprite(Assets.getTexture("forgot_pin.png"));
        // Centred horizontally at the bottom edge of the viewport.
        forgotPin.setPosition(orthoCamera.viewportWidth / 2 - forgotPin.getWidth() / 2, 0);

        setPinTeture = new Sprite(Assets.getTexture("set_new_pin.png"));
        // Centred horizontally, with its bottom one and a half banner heights below the top of the
        // viewport.
        setPinTeture.setPosition(orthoCamera.viewportWidth / 2 - setPinTeture.getWidth() / 2,
                orthoCamera.viewportHeight - setPinTeture.getHeight() * 1.5F);

        mSound = Gdx.audio.newSound(Gdx.files.internal("sounds/key_press.mp3"));
    }

    /**
     * Keys are drawn before the PIN slots, so the slots appear over the screen sprite.
     */
    public void render(Batch batch) {
        for (Sprite tile : keyboardTiles)
            if (tile != null) tile.draw(batch);
        for (Sprite tile : pinTiles)
            if (tile != null && tile.getTexture() != null)
                tile.draw(batch);

        if (showPinReset)
            forgotPin.draw(batch);

        if (isReset)
            setPinTeture.draw(batch);
    }

    /**
     * Only the lists and the sound are released here; no textures are disposed in this class.
     */
    public void dispose() {
        keyboardAssets.clear();
        keyboardTiles.clear();
        digitsAssets.clear();
        pinTiles.clear();
        mSound.dispose();
    }

    /**
     * Only the camera is updated; the tile positions worked out in the constructor are not
     * recomputed.
     */
    public void resize() {
        orthoCamera.update();
    }

    public void update() {

    }

    private void generateArrayAssaets() {
        // Thirteen keypad paths in the order of keyboardTiles: screen, keys 1 to 9 as _01 to _09,
        // then ok, _00 and back.
        keyboardAssets.add("keyboards/" + keyboardNumber + "_screen.png");
        for (int i = 1; i < 10; i++)
            keyboardAssets.add("keyboards/" + keyboardNumber + "_0" + i + ".png");

        keyboardAssets.add("keyboards/" + keyboardNumber + "_ok.png");
        keyboardAssets.add("keyboards/" + keyboardNumber + "_00.png");
        keyboardAssets.add("keyboards/" + keyboardNumber + "_back.png");

        String digitNumber = "digit01";

        // keyboard05 and keyboard06 each use their own digit style; any other keyboard name uses
        // digit01.
        if (keyboardNumber.equals("keyboard05"))
            digitNumber = "digit02";
        else if (keyboardNumber.equals("keyboard06"))
            digitNumber = "digit03";

        for (int j = 0; j < 10; j++)
            digitsAssets.add("digits/" + digitNumber + "_0" + j + ".png");
        digitsAssets.add("digits/" + digitNumber + "_star.png");
    }

    private void createTiles() {
        final float EDGE_PIN = 15.0F;

        float width = orthoCamera.viewportWidth;
        float height = orthoCamera.viewportHeight;

        // The size of key 1 is taken as the cell size for the whole grid.
        int tileHeight = Assets.getTexture(keyboardAssets.get(1)).getHeight();
        int tileWidth = Assets.getTexture(keyboardAssets.get(1)).getWidth();

        // Centres three columns on the viewport. Example: width 480 and tile width 100 give 240 -
        // 50 - 100 = 90, so the columns start at 90, 190 and 290 and span 90 to 390, centred on
        // 240. tileWidth / 2 is integer division.
        int x_column_1 = (int) (width / 2 - tileWidth / 2 - tileWidth);
        int x_column_2 = (x_column_1 + tileWidth);
        int x_column_3 = (x_column_2 + tileWidth);
        // The screen sprite's bottom edge sits at 70 percent of the height; each key row is one
        // tile height below the one above, as y grows upward.
        int y_row_1 = (int) (height * 0.7);

        // screen
        Sprite screen = new Sprite(Assets.getTexture(keyboardAssets.get(0)));
        screen.setPosition(width / 2 - screen.getWidth() / 2, y_row_1);

        if (keyboardNumber.equals("keyboard05")) {
            // Scaling about the centre keeps the screen centred while it narrows to 90 percent.
            screen.setOriginCenter();
            screen.setScale(0.9F, 1);
        }

        keyboardTiles.add(screen);

        // Example: height 800 and tile height 100 put the screen at 560 and the key rows at 460,
        // 360, 260 and 160.
        int y_row_2 = y_row_1 - tileHeight;
        // key 1
        Sprite key_01 = new Sprite(Assets.getTexture(keyboardAssets.get(1)));
        key_01.setPosition(x_column_1, y_row_2);
        keyboardTiles.add(key_01);
        // key 2
        Sprite key_02 = new Sprite(Assets.getTexture(keyboardAssets.get(2)));
        key_02.setPosition(x_column_2, y_row_2);
        keyboardTiles.add(key_02);
        // key 3
        Sprite key_03 = new Sprite(Assets.getTexture(keyboardAssets.get(3)));
        key_03.setPosition(x_column_3, y_row_2);
        keyboardTiles.add(key_03);

        int y_row_3 = y_row_2 - tileHeight;
        // key 4
        Sprite key_04 = new Sprite(Assets.getTexture(keyboardAssets.get(4)));
        key_04.setPosition(x_column_1, y_row_3);
        keyboardTiles.add(key_04);
        // key 5
        Sprite key_05 = new Sprite(Assets.getTexture(keyboardAssets.get(5)));
        key_05.setPosition(x_column_2, y_row_3);
        keyboardTiles.add(key_05);
        // key 6
        Sprite key_06 = new Sprite(Assets.getTexture(keyboardAssets.get(6)));
        key_06.setPosition(x_column_3, y_row_3);
        keyboardTiles.add(key_06);

        int y_row_4 = y_row_3 - tileHeight;
        // key 7
        Sprite key_07 = new Sprite(Assets.getTexture(keyboardAssets.get(7)));
        key_07.setPosition(x_column_1, y_row_4);
        keyboardTiles.add(key_07);
        // key 8
        Sprite key_08 = new Sprite(Assets.getTexture(keyboardAssets.get(8)));
        key_08.setPosition(x_column_2, y_row_4);
        keyboardTiles.add(key_08);
        // key 9
        Sprite key_09 = new Sprite(Assets.getTexture(keyboardAssets.get(9)));
        key_09.setPosition(x_column_3, y_row_4);
        keyboardTiles.add(key_09);

        int y_row_5 = y_row_4 - tileHeight;
        // key ok
        Sprite key_10 = new Sprite(Assets.getTexture(keyboardAssets.get(10)));
        key_10.setPosition(x_column_1, y_row_5);
        keyboardTiles.add(key_10);
        // key 0
        Sprite key_11 = new Sprite(Assets.getTexture(keyboardAssets.get(11)));
        key_11.setPosition(x_column_2, y_row_5);
        keyboardTiles.add(key_11);
        // key back
        Sprite key_12 = new Sprite(Assets.getTexture(keyboardAssets.get(12)));
        key_12.setPosition(x_column_3, y_row_5);
        keyboardTiles.add(key_12);

        // For keyboard05 the outer columns move inward by EDGE_PIN and each row moves up by 10
        // times its row number. Tracing row and column: tiles 1 to 3 rise by 10, 4 to 6 by 20, 7
        // to 9 by 30 and 10 to 12 by 40, because the offset is applied before row is incremented
        // at the third column.
        if (keyboardNumber.equals("keyboard05")) {
            for (int i = 1; i < keyboardTiles.size; i++) {

                if (i == 1 || i == 4 || i == 7 || i == 10)
                    keyboardTiles.get(i).setPosition(keyboardTiles.get(i).getX() + EDGE_PIN, keyboardTiles.get(i).getY() + row * 10);

                if (i == 2 || i == 5 || i == 8 || i == 11)
                    keyboardTiles.get(i).setPosition(keyboardTiles.get(i).getX(), keyboardTiles.get(i).getY() + row * 10);

                if (i == 3 || i == 6 || i == 9 || i == 12)
                    keyboardTiles.get(i).setPosition(keyboardTiles.get(i).getX() - EDGE_PIN, keyboardTiles.get(i).getY() + row * 10);

                // Column is reset to 0 and then incremented to 1 just below, so it cycles 1, 2, 3.
                if (column == 3) {
                    column = 0;
                    row++;
                }

                column++;
            }
        }

        // pin
        Sprite pin_01 = new Sprite(Assets.getTexture(digitsAssets.get(0)));
        if (keyboardNumber.equals("keyboard05")) {
            // Slot n sits at the screen's x plus a quarter key width plus n slot widths, for n
            // from 1 to 4. keyboard05 puts the slots 15 percent of a key height above the screen's
            // bottom; the other keyboards use 25 percent.
            pin_01.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(1).getWidth() / 4 + pin_01.getWidth(),
                    keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(1).getHeight() * 0.15));

            // Every keyboard tile, the screen included, is scaled to 90 percent about its centre;
            // this overrides the screen's earlier 0.9 by 1 scale. The PIN slots are not scaled.
            for (Sprite tile : keyboardTiles) {
                tile.setOriginCenter();
                tile.setScale(0.9F, 0.9F);
            }
        } else {
            pin_01.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(1).getWidth() / 4 + pin_01.getWidth()
                    , keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(1).getHeight() * 0.25));
        }

        pinTiles.add(pin_01);

        // pin
        Sprite pin_02 = new Sprite(Assets.getTexture(digitsAssets.get(0)));
        if (keyboardNumber.equals("keyboard05"))
            pin_02.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(1).getWidth() / 4 + (pin_02.getWidth() * 2)
                    , keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(1).getHeight() * 0.15));
        else
            pin_02.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(1).getWidth() / 4 + (pin_02.getWidth() * 2)
                    , keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(1).getHeight() * 0.25));

        pinTiles.add(pin_02);

        // pin
        Sprite pin_03 = new Sprite(Assets.getTexture(digitsAssets.get(0)));

        if (keyboardNumber.equals("keyboard05"))
            pin_03.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(2).getWidth() / 4 + (pin_03.getWidth() * 3)
                    , keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(2).getHeight() * 0.15));
        else
            pin_03.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(2).getWidth() / 4 + (pin_03.getWidth() * 3)
                    , keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(2).getHeight() * 0.25));

        pinTiles.add(pin_03);

        // pin
        Sprite pin_04 = new Sprite(Assets.getTexture(digitsAssets.get(0)));

        if (keyboardNumber.equals("keyboard05"))
            pin_04.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(3).getWidth() / 4 + (pin_04.getWidth() * 4)
                    , keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(3).getHeight() * 0.15));
        else
            pin_04.setPosition(keyboardTiles.get(0).getX() + keyboardTiles.get(3).getWidth() / 4 + (pin_04.getWidth() * 4),
                    keyboardTiles.get(0).getY() + (int) (keyboardTiles.get(3).getHeight() * 0.25));

        pinTiles.add(pin_04);

        // All slots start empty; render skips a slot while its texture is null.
        for (int i = 0; i < pinTiles.size; i++)
            pinTiles.get(i).setTexture(null);
    }

    /**
     * x and y are tested directly against sprite bounds, so they must be world coordinates of
     * orthoCamera. The bounding rectangle includes the sprite scale, so keyboard05's 90 percent
     * scale also shrinks the touch areas.
     */
    public void touchScreen(final float x, final float y) {

        Vector3 tempVec = new Vector3(x, y, 0);

        // Starts at 1 so a touch on the screen sprite does nothing. Each key whose bounds hold the
        // point is handled, and the key sound plays only when the sound preference is true.
        for (int i = 1; i < keyboardTiles.size; i++)
            if (keyboardTiles.get(i).getBoundingRectangle().contains(tempVec.x, tempVec.y)) {
                if (prefs.getBoolean("prefs_is_sound")) mSound.play();
                switch (i) {
                    case 1:
                        updateScreen(1);
                        break;
                    case 2:
                        updateScreen(2);
                        break;
                    case 3:
                        updateScreen(3);
                        break;
                    case 4:
                        updateScreen(4);
                        break;
                    case 5:
                        updateScreen(5);
                        break;
                    case 6:
                        updateScreen(6);
                        break;
                    case 7:
                        updateScreen(7);
                        break;
                    case 8:
                        updateScreen(8);
                        break;
                    case 9:
                        updateScreen(9);
                        break;
                    case 10:
                        // Key codes: 1 to 9 and 0 type a digit, -1 is OK at tile 10 and -2 is back
                        // at tile 12; tile 11 uses the _00 image but types a single 0.
                        updateScreen(-1);
                        break;
                    case 11:
                        updateScreen(0);
                        break;
                    case 12:
                        updateScreen(-2);
                        break;
                }
            }

        // The forgot-PIN button is tested only while it is shown.
        if (showPinReset && forgotPin != null && forgotPin.getBoundingRectangle().contains(tempVec.x, tempVec.y))
            openGLWallpaper.showPinResetDialog();
    }

    /**
     * Clears every slot and the typed PIN together, so digit and pinString stay in step.
     */
    public void cleanPin() {
        for (int j = 0; j < pinTiles.size; j++)
            pinTiles.get(j).setTexture(null);

        digit = 0;
        pinString = "";
    }

    /**
     * Shows the real digit first and masks it with the star half a second later, using digitNumner
     * directly as the index into digitsAssets.
     */
    private void updateDigit(final Sprite sprite, int digitNumner) {
        digit++;
        pinString += String.valueOf(digitNumner);

        sprite.setTexture(Assets.getTexture(digitsAssets.get(digitNumner)));

        // Remembers how many digits were typed when this one was added.
        final int tempDigit = digit;

        // after a short delay the typed digit is masked with the star texture
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // If back has since lowered digit below this digit's count, the star is skipped
                // and the cleared slot stays empty. Example: typing 7 makes digit 1; pressing back
                // within half a second makes it 0, so 0 >= 1 fails.
                if (digit >= tempDigit) {
                    sprite.setTexture(Assets.getTexture(digitsAssets.get(digitsAssets.size - 1)));
                }
            }
        }, 0.5F);
    }

    private void updateScreen(int key) {
        switch (key) {
            case -2:
                // Back removes the last digit and empties its slot. With digit 1 the string is
                // reset to empty rather than cut. With digit 0 nothing happens.
                switch (digit) {
                    case 1:
                        pinString = "";
                        digit--;
                        pinTiles.get(0).setTexture(null);
                        break;
                    case 2:
                        pinString = pinString.substring(0, pinString.length() - 1);
                        digit--;
                        pinTiles.get(1).setTexture(null);
                        break;
                    case 3:
                        pinString = pinString.substring(0, pinString.length() - 1);
                        digit--;
                        pinTiles.get(2).setTexture(null);
                        break;
                    case 4:
                        pinString = pinString.substring(0, pinString.length() - 1);
                        digit--;
                        pinTiles.get(3).setTexture(null);
                        break;
                }
                break;
            case -1:
                // The new-PIN steps run only when exactly four digits are typed; in reset mode, OK
                // with fewer digits falls through to the checks below.
                if (isReset && digit == 4) {
                    if (isRepeat) {
                        // A matching repeat saves the new PIN and calls showInterstitialEnd; a
                        // mismatch drops the first entry, restores the set-new-PIN banner and
                        // starts the two steps again.
                        if (pinString.equals(tempPinString)) {
                            prefs.putString("prefs_pin", tempPinString);
                            prefs.flush();
                            openGLWallpaper.showInterstitialEnd();
                        } else {
                            tempPinString = "";

                            setPinTeture = new Sprite(Assets.getTexture("set_new_pin.png"));
                            setPinTeture.setPosition(orthoCamera.viewportWidth / 2 - setPinTeture.getWidth() / 2,
                                    orthoCamera.viewportHeight - setPinTeture.getHeight() * 1.5F);
                            cleanPin();
                            isRepeat = false;
                        }

                    } else {
                        // First entry: keep it, switch the banner to the repeat prompt and clear
                        // the slots for the second entry.
                        tempPinString = pinString;

                        setPinTeture = new Sprite(Assets.getTexture("repeat_new_pin.png"));
                        setPinTeture.setPosition(orthoCamera.viewportWidth / 2 - setPinTeture.getWidth() / 2,
                                orthoCamera.viewportHeight - setPinTeture.getHeight() * 1.5F);
                        cleanPin();
                        isRepeat = true;
                    }

                } else {

                    // entered pin matches the stored temporary reset pin
                    if (pinString.equals(prefs.getString("pin_temp", "pin"))) {
                        isReset = true;
                        showPinReset = false;

                        // Putting back the non-digit default means the temporary PIN is accepted
                        // only once.
                        prefs.putString("pin_temp", "pin");
                        prefs.flush();
                        cleanPin();

                    } else {
                        // When prefs_pin is not set, the typed PIN is compared with the given
                        // fallback value.
                        if (pinString.equals(prefs.getString("prefs_pin", "1981"))) {
                            showPinReset = false;
                            openGLWallpaper.showInterstitialEnd();
                        } else {
                            cleanPin();
                            showPinReset = true;
                        }
                    }
                }

                break;
            default:
                // No case for 4, so digits typed after the fourth are ignored.
                switch (digit) {
                    case 0:
                        updateDigit(pinTiles.get(0), key);
                        break;
                    case 1:
                        updateDigit(pinTiles.get(1), key);
                        break;
                    case 2:
                        updateDigit(pinTiles.get(2), key);
                        break;
                    case 3:
                        updateDigit(pinTiles.get(3), key);
                        break;
                }

                break;
        }
    }
}
