package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: push needs a Google project's keys. One token for the
 * install, made once.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A random UUID per process, not a token Firebase issues.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
