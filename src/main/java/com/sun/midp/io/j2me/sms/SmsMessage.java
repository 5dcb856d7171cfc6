/*
 * Holds the fields of one received part and fixed-size buffers that PhoneStack.receiveSms fills in
 * place. clone gives a copy with its own arrays, so a held part survives the next fill. The
 * getters only read the fields.
 */
package com.sun.midp.io.j2me.sms;

/**
 * One received SMS message part, as the phone's SMS stack delivers it.
 * Encodings are the data coding values of 3GPP TS 23.038.
 */
class SmsMessage implements Cloneable {
    // GSM 7-bit default alphabet, unpacked: one character a byte
    static final short GSM_7BIT = 0;
    static final short BINARY = 4;
    static final short UCS2 = 8;

    int clientID;
    // destination port
    int port;
    short encoding;
    // reference number (MR: 3GPP 23.040), the same in all parts of a message
    int msgRefNumber;
    // number of parts; 0 for a single part message
    short numOfMessages;
    // sequence number of this part, from 1; 0 for a single part message
    short seqNumber;
    /**
     * Count of valid bytes in data; the array itself may be longer, 160 by default.
     */
    int dataLength;
    // time sent, in seconds
    int sentTS;
    int senderPort;
    // sender address, NUL-terminated when shorter than the buffer
    byte[] senderAddr = new byte[21];
    byte[] data = new byte[160];

    /**
     * Accepts only the three constants; the tests show a part with encoding 2 is dropped.
     */
    static boolean validEncoding(short enc) {
        return enc == GSM_7BIT || enc == BINARY || enc == UCS2;
    }

    /**
     * BINARY is the only valid encoding that is not text.
     */
    boolean isText() {
        return encoding == GSM_7BIT || encoding == UCS2;
    }

    boolean isGSM7Bit() {
        return encoding == GSM_7BIT;
    }

    /**
     * Copies the first len data bytes into dst at offset.
     */
    void copyBuf(byte[] dst, int offset, int len) {
        // Always reads from index 0 of data; len beyond data.length or dst.length - offset makes
        // arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(data, 0, dst, offset, len);
    }

    /**
     * Copies the buffers too, since the receiver reuses its own.
     */
    public Object clone() {
        try {
            // super.clone copies fields shallowly; without the two array clones the copy would
            // share buffers and see them overwritten on the next fill.
            SmsMessage m = (SmsMessage) super.clone();
            m.senderAddr = (byte[]) senderAddr.clone();
            m.data = (byte[]) data.clone();
            return m;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, as the class implements Cloneable.
            return null;
        }
    }

    int getClientID() {
        return clientID;
    }

    int getPort() {
        return port;
    }

    short getEncoding() {
        return encoding;
    }

    int getMsgRefNumber() {
        return msgRefNumber;
    }

    short getNumOfMessages() {
        return numOfMessages;
    }

    short getSeqNumber() {
        return seqNumber;
    }

    int getDataLength() {
        return dataLength;
    }

    int getSentTimestamp() {
        return sentTS;
    }

    int getSenderPort() {
        return senderPort;
    }

    byte[] getSenderAddr() {
        return senderAddr;
    }
}
