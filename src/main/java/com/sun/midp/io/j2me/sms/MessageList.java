/*
 * Keeps two Vectors in step, index i of ports holding the port of message i. add appends to both
 * and removeAt removes from both, so the pairing holds after every call.
 */
package com.sun.midp.io.j2me.sms;

import java.util.Vector;

/**
 * Whole messages waiting to be read, oldest first, each with its
 * destination port. Readers wait on the list for new messages.
 */
class MessageList {
    private Vector messages = new Vector();
    private Vector ports = new Vector();

    int size() {
        return messages.size();
    }

    void add(TransportMessage msg, int port) {
        messages.addElement(msg);
        ports.addElement(new Integer(port));
    }

    void removeOldest() {
        removeAt(0);
    }

    /**
     * Takes the oldest message for the port off the list.
     *
     * @return the message, or null if none is waiting for the port
     */
    TransportMessage removeMessage(int port) {
        // indexOf compares by equals, so a new Integer finds the first, and oldest, entry for the
        // port.
        int i = ports.indexOf(new Integer(port));

        return (i == -1) ? null : removeAt(i);
    }

    private TransportMessage removeAt(int i) {
        TransportMessage msg = (TransportMessage) messages.elementAt(i);

        messages.removeElementAt(i);
        ports.removeElementAt(i);
        return msg;
    }
}
