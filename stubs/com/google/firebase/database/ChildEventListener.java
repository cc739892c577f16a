// Part of the Firebase Realtime Database stand-in: child listeners are only ever removed by the project.
package com.google.firebase.database;

public interface ChildEventListener {
}
