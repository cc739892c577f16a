// Part of the Firebase Realtime Database stand-in: an error answer (the in-memory tree gives none).
package com.google.firebase.database;

public class DatabaseError {
}
