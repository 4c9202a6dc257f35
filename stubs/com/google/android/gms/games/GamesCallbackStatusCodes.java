package com.google.android.gms.games;

/**
 * Part of the Play Games stand-in: the status codes that callbacks carry.
 */
public final class GamesCallbackStatusCodes {

    public static final int OK = 0;

    private GamesCallbackStatusCodes() {
    }
}
