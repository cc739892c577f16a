// Stand-in for Firebase Auth's sign-in result; the user is read from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
}
