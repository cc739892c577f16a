package com.jalbeza.app.flies_lock_screen;

/**
 * The app's constants; BaseActivity and its screens implement it.
 */
public interface Const {
}
