// Stand-in for Firebase Auth's AuthResult (type only).
package com.google.firebase.auth;

public interface AuthResult {
}
