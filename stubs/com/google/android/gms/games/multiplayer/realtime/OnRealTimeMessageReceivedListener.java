package com.google.android.gms.games.multiplayer.realtime;

/**
 * Part of the Play Games stand-in: hears the messages that peers in a room send.
 */
public interface OnRealTimeMessageReceivedListener {

    void onRealTimeMessageReceived(RealTimeMessage message);
}
