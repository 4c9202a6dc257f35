package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Part of the Play Games stand-in: the bytes of an open saved game.
 */
public class SnapshotContents {

    private byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Null when nothing was ever written.
     */
    public byte[] readFully() throws IOException {
        return bytes == null ? null : bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
