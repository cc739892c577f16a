package com.tellato.gallery_library.data;

/**
 * One setting answered by the gallery API, e.g. {"value": "12"}.
 */
public class SingleValueData {

    /**
     * Filled by Gson from the JSON; stays null when the key is missing.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
