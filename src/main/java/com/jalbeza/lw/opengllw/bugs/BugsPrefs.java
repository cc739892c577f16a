/*
 * Holds one bug group's settings: the preference key that stores its chosen types, plus quantity,
 * speed and size words. BugsManager reads the key through Tools and converts the three words in
 * initializeSettings.
 */
package com.jalbeza.lw.opengllw.bugs;

public class BugsPrefs {
    private String prefs;
    /**
     * BugsManager recognises few, medium and many.
     */
    private String quantity;
    /**
     * BugsManager recognises slow, normal and fast.
     */
    private String speed;
    /**
     * BugsManager recognises small, medium and large.
     */
    private String size;

    public BugsPrefs(String prefs, String quantity, String speed, String size) {
        this.prefs = prefs;
        this.quantity = quantity;
        this.speed = speed;
        this.size = size;
    }

    public String getPrefs() {
        return prefs;
    }

    public void setPrefs(String prefs) {
        this.prefs = prefs;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "BugsPrefs{" +
                "prefs='" + prefs + '\'' +
                ", quantity='" + quantity + '\'' +
                ", speed='" + speed + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
