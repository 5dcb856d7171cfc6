/*
 * Stand-in for the phone's native SMS stack, which can't be had here: a
 * queue that a caller delivers received SmsMessage parts into, and from
 * which MessageReceiver takes them.
 */
package com.sun.midp.io.j2me.sms;

import java.util.Vector;

class PhoneStack {
    // longest wait for a part, in ms, so that the receiver sees stop()
    private static final int WAIT = 100;

    private static Vector parts = new Vector();

    static void deliver(SmsMessage part) {
        synchronized (parts) {
            parts.addElement(part);
            parts.notifyAll();
        }
    }

    /**
     * @return 0 when a part is ready, 1 after a short wait with none
     */
    static int waitForSms() {
        synchronized (parts) {
            if (parts.isEmpty()) {
                try {
                    parts.wait(WAIT);
                } catch (InterruptedException e) {
                }
            }
            return parts.isEmpty() ? 1 : 0;
        }
    }

    /**
     * Copies the next part into the receiver's fields and buffers.
     *
     * @return the time received, in seconds
     */
    static int receiveSms(SmsMessage r) {
        SmsMessage p;

        synchronized (parts) {
            p = (SmsMessage) parts.elementAt(0);
            parts.removeElementAt(0);
        }

        r.clientID = p.clientID;
        r.port = p.port;
        r.encoding = p.encoding;
        r.msgRefNumber = p.msgRefNumber;
        r.numOfMessages = p.numOfMessages;
        r.seqNumber = p.seqNumber;
        r.dataLength = p.dataLength;
        r.sentTS = p.sentTS;
        r.senderPort = p.senderPort;

        int n = Math.min(p.senderAddr.length, r.senderAddr.length);
        System.arraycopy(p.senderAddr, 0, r.senderAddr, 0, n);
        if (n < r.senderAddr.length) {
            r.senderAddr[n] = 0;
        }
        System.arraycopy(p.data, 0, r.data, 0, p.dataLength);

        return (int) (System.currentTimeMillis() / 1000);
    }
}
