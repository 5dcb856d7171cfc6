/*
 * Wraps a payload together with MessageObject's type and address; sentTS goes straight to
 * setTimeStamp, which takes milliseconds.
 */
package com.sun.midp.io.j2me.sms;

/**
 * A whole received message: its type, address and sent time with its
 * payload.
 */
class TransportMessage extends MessageObject {
    byte[] buf;

    TransportMessage(String addr, String type, long sentTS, byte[] buf) {
        super(type, addr);
        setTimeStamp(sentTS);
        this.buf = buf;
    }
}
