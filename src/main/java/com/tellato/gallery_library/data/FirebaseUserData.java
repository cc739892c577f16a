/*
 * Holds a user record as mapped from Firebase Realtime Database snapshots: a key, a user name, and
 * two string lists for the user's paintings and liked paintings. Firebase fills it through the
 * no-argument constructor and the public fields or setters; unknown database properties are
 * ignored.
 */
package com.tellato.gallery_library.data;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

@IgnoreExtraProperties
public class FirebaseUserData {

    public String dataKey;
    public String userName;
    /**
     * Both lists start empty, not null, and the getters hand back the same list objects, so caller
     * edits change this record directly.
     */
    public List<String> userPaintings = new ArrayList<>();
    public List<String> userLikedPaintings = new ArrayList<>();

    public FirebaseUserData() {
        // Default constructor required for calls to DataSnapshot.getValue(FirebaseUserData.class)
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public List<String> getUserLikedPaintings() {
        return userLikedPaintings;
    }

    public void setUserLikedPaintings(List<String> userLikedPaintings) {
        this.userLikedPaintings = userLikedPaintings;
    }

    public String getUserName() {

        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getUserPaintings() {
        return userPaintings;
    }

    public void setUserPaintings(List<String> userPaintings) {
        this.userPaintings = userPaintings;
    }

    @Override
    public String toString() {
        return "FirebaseUserData{" +
                "dataKey='" + dataKey + '\'' +
                ", userName='" + userName + '\'' +
                ", userPaintings=" + userPaintings +
                ", userLikedPaintings=" + userLikedPaintings +
                '}';
    }
}
