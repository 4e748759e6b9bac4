// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
