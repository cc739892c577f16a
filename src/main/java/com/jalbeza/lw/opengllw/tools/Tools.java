package com.jalbeza.lw.opengllw.tools;

import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Const;

import java.util.ArrayList;

public class Tools implements Const {

    /**
     * The types stored under the key as one comma-separated string; "None" or nothing gives an
     * empty list.
     */
    public static ArrayList<String> getTypesStoredValues(String key) {
        ArrayList<String> types = new ArrayList<>();
        // A missing key reads as "None" and gives an empty list. For example " fly01, None,fly02"
        // gives [fly01, fly02].
        for (String type : prefs.getString(key, "None").split(",")) {
            if (!type.trim().isEmpty() && !type.trim().equals("None")) types.add(type.trim());
        }
        return types;
    }

    /**
     * Identical to getTypesStoredValues.
     */
    public static ArrayList<String> getBubblesTypesStoredValues(String key) {
        return getTypesStoredValues(key);
    }

    public static int getRandomNegativePositive() {
        // Returns 1 or -1, each with even chance.
        return MathUtils.randomBoolean() ? 1 : -1;
    }
}
