package com.sun.midp.io.j2me.sms;

/**
 * Handed in by the connection layer that owns the open SMS ports.
 */
interface MessageHelper {
    /**
     * Tells whether a connection is open on the port.
     */
    boolean isPortValid(int port);

    /**
     * Tells the listener of the port's connection that a message arrived.
     */
    void notifyListener(int port);
}
