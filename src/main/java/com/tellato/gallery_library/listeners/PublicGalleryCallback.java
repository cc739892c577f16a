package com.tellato.gallery_library.listeners;

import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.FirebaseUserData;

import java.util.List;

/**
 * Answers of PublicGallery's lists, item updates and user name claims; null means nothing or refused.
 */
public interface PublicGalleryCallback {

    void onPaintingsDataRetrieved(List<FirebasePaintingData> paintings);

    /**
     * Gets the one painting that changed, not the whole list again.
     */
    void onPaintingsDataChanged(FirebasePaintingData painting);

    /**
     * Null here means the user name claim was refused.
     */
    void onUserDataChanged(FirebaseUserData user);
}
