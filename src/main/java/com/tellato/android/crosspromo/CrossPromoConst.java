package com.tellato.android.crosspromo;

/**
 * Marker shared by the cross-promotion classes.
 */
public interface CrossPromoConst {
}
