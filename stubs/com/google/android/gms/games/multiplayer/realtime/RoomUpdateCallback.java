package com.google.android.gms.games.multiplayer.realtime;

/**
 * Part of the Play Games stand-in: hears what becomes of the player's own room.
 */
public abstract class RoomUpdateCallback {

    public abstract void onRoomCreated(int statusCode, Room room);

    public abstract void onJoinedRoom(int statusCode, Room room);

    public abstract void onLeftRoom(int statusCode, String roomId);

    public abstract void onRoomConnected(int statusCode, Room room);
}
