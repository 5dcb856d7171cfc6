package com.sun.midp.io.j2me.sms;

import java.util.Vector;

/**
 * Reassembles received SMS message parts into whole messages and
 * delivers them to the message list.
 */
class MessageManager {
    /**
     * Caps the delivered-message list; createWholeMessage drops the oldest entry when the list
     * reaches this size.
     */
    private final int MAX_WHOLE_MESSAGES = 20;
    /**
     * Highest part count accepted in a first part; larger counts fail validation.
     */
    private final int MAX_MESSAGE_PARTS = 10;
    /**
     * Most partial messages held at once; newMessage evicts the oldest before starting another.
     */
    private final int MAX_CONCUR_MESSAGES = 5;

    private SmsMessage message;
    private MessageList msgList;
    private MessageHelper helper;

    /**
     * These four vectors run in parallel: index i in each describes the same partial message, so
     * they must always be added and removed together.
     */
    private Vector msgParts;
    private Vector refNumbers;
    private Vector senderAddrs;
    private Vector timeStamps;

    private Integer receivedTS;
    private long sentTS;
    private String senderAddress;
    private int senderPort;
    private int msgIndex;

    private boolean single;

    MessageManager(MessageList m, MessageHelper h) {
        msgList = m;
        helper = h;
        msgParts = new Vector(MAX_CONCUR_MESSAGES);
        refNumbers = new Vector(MAX_CONCUR_MESSAGES);
        senderAddrs = new Vector(MAX_CONCUR_MESSAGES);
        timeStamps = new Vector(MAX_CONCUR_MESSAGES);

        msgIndex = 0;

        single = false;
    }

    /**
     * Starts processing of a new SMS message. Validates the message
     * attributes and adds the message to a message list corresponding
     * to the connection that is to receive the message. Entire message
     * or message parts are discarded if one or more of the message
     * attributes are corrupt.  When all parts are received of a
     * multi-part message, they are assembled and the message list
     * is notified to wake up blocked reader threads and listener
     * threads
     *
     * @param msg SmsMessage representing a received Message part.
     * @param timestamp Time message was received
     */
    synchronized void newMessage(SmsMessage msg, int timestamp) {
        // Cloned because the caller may clear and reuse its fields once this call returns.
        message = (SmsMessage) msg.clone();
        // The long cast comes before the multiply so the seconds-to-ms conversion cannot overflow
        // int: 3,000,000 s * 1000 is 3,000,000,000, beyond Integer.MAX_VALUE.
        sentTS = msg.getSentTimestamp() * (long) 1000;

        receivedTS = new Integer(timestamp);
        senderPort = msg.getSenderPort();

        // The sender address is NUL-terminated inside its buffer; only the bytes before the first
        // zero are used, or the whole buffer if it has no zero.
        senderAddress = new String(
            msg.getSenderAddr(), 0, bufLength(msg.getSenderAddr())
        );

        printMessage("Msg - ", message);

        // Have a full message part - Add to approriate message parts vector
        if (processMessage()) {
            // Single-part messages are delivered straight from message and never enter the parts
            // list.
            if (! single) {
                PrintDebug.manager("Message part found - adding");

                // Only a new message needs room in the parts list
                if (msgIndex == -1 && msgParts.size() == MAX_CONCUR_MESSAGES) {
                    PrintDebug.manager("Removing oldest message");
                    removeOldMessage();
                }

                addMessage();
            }

            PrintDebug.manager("Calling checkMessageReady");
            checkMessageReady();
        } else {
            // An invalid message part - discard
            message = null;
            PrintDebug.manager("Message not validated");
        }
    }

    /**
     * Clear the message part vector of all message parts that
     * correspond to a message that is to be delivered to a particular
     * SMS port. This is used to prevent another thread, who has a
     * connection opening on that port (as a client) from getting
     * old messages fragments from a destination port that it
     * didn't intend to receive.
     *
     * @param port Destination port.
     */
    synchronized void cleanup(int port) {
        removePortMessages(port);
    }

    /**
     * Tests the sender address, encoding, and port number to determine
     * if this is a new message to be added to the message part list or
     * an additional part of an existing message part to be added to an
     * existing vector.
     *
     * @return boolean indicating if message contents (encoding
     * and port) indicate if this message should be added to an
     * existing list
     */
    private boolean processMessage() {
        boolean result = false;
        SmsMessage msg = null;

        // A part belongs to a stored message only if both reference number and sender address
        // match.
        msgIndex = getPartIndex();

        // Message part from the same sender found
        if (msgIndex != -1) {
            PrintDebug.manager( "PM: (add) # of messages: " +
                message.getNumOfMessages());

            Vector v = (Vector) msgParts.elementAt(msgIndex);
            // The last element is never null: a parts vector only grows to the sequence number of
            // the part just stored there.
            msg = (SmsMessage) v.lastElement();

            // validate changing fields - seqNum
            if (validateMessage(msg, false)) {
                result = true;
            }

            single = false;
        } else if (validateMessage(msg, true)) {
            // In this branch msg is still null; validateMessage ignores it when first is true.
            // Validate all pertinent change fields - encoding, numOfMsgs, seqNum
            result = true;

            PrintDebug.manager("PM: (new) # of messages: " +
                message.getNumOfMessages());

            // Check if a single part message
            if (message.getNumOfMessages() == 0) {
                single = true;
            } else {
                single = false;
            }
        }

        return result;
    }

    /**
     * Iterates through vector of reference numbers to determine if
     * another message part has been previously received with similar
     * fields - reference number (MR: 3GPP 23.040) and sender address
     *
     * @return int location in message parts list contain the same sender
     * address and reference number as the message we're processing
     */
    private int getPartIndex() {
        String curSenderAddr = null;
        int lastIndex = 0;
        int refIndex = -1;

        do {
            // Same reference number from another sender is a different message, so the search
            // resumes just past each mismatch.
            refIndex = refNumbers.indexOf(
                new Integer(message.getMsgRefNumber()), lastIndex);

            if (refIndex != -1) {
                curSenderAddr = (String) senderAddrs.elementAt(refIndex);

                if (curSenderAddr.equals(senderAddress)) {
                    //found
                    return refIndex;
                } else {
                    // Not found - copy last index
                    lastIndex = refIndex + 1;
                }
            }

        } while (refIndex != -1);

        return refIndex;
    }

    /**
     * Tests validity of the message attributes:
     * <BR> - Port number - accepted by the message helper
     * <BR> - Encoding - valid database #
     * <BR> - # of parts - 0 -> MAX_MESSAGES_PARTS
     * <BR> - Part sequence number - <= # of message parts
     * <BR> - Message length - 0 -> 160
     * <BR>
     * <BR> Tests if changing fields:
     * <BR> - Encoding
     * <BR> - Reference number (MR - 3GPP 23.040)
     * <BR> - Number of total message parts
     * <BR> - Sequence number of this part
     * <BR> - Message length
     * <BR> are consistent with the first (or only) message part
     *
     * @param msg SmsMessage; If null message only tests unchanging fields
     * (based on rules defined above), otherwise also tests for constency
     * with previously received message parts.
     *
     * @return boolean valid
     */
    private boolean validateMessage(SmsMessage msg, boolean first) {
        boolean result = false;

        int port = message.getPort();
        short enc = message.getEncoding();
        int refNum = message.getMsgRefNumber();
        short numMsg = message.getNumOfMessages();
        short seqNum = message.getSeqNumber();
        int dataLen = message.getDataLength();

        // PORT: check for valid ports
        if (helper.isPortValid(port)) {
            if (first) {
                // All fields must be valid
                if (!SmsMessage.validEncoding(enc) ||
                    numMsg < 0 || numMsg > MAX_MESSAGE_PARTS ||
                    seqNum < 0 || seqNum > numMsg ||
                    (numMsg > 0 && seqNum < 1) ||
                    dataLen < 0 || dataLen > 160) {
                } else {
                    result = true;
                }
            } else if (enc != msg.getEncoding() ||
                refNum != msg.getMsgRefNumber() ||
                numMsg != msg.getNumOfMessages() ||
                seqNum < 1 || seqNum > msg.getNumOfMessages() ||
                dataLen < 0 || dataLen > 160) {
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Adds message part to message parts list. If more
     * message parts exist for this message the message part
     * is placed at the specified sequence number in the
     * vector that represents all message parts for one message.
     * If this is the first message part for a given
     * message, the message part vector is created and the sender's
     * address, message reference number, and time message was received
     * are added to appropriate vectors.
     */
    private void addMessage() {
        Vector v;

        if (msgIndex == -1) {
            // First message part
            if (msgParts.size() < MAX_CONCUR_MESSAGES) {
                int numParts = message.getNumOfMessages();

                // Set initial capacity to number of parts
                v = new Vector(numParts);

                // Set its size to # messages - fill vector with parts
                // received out of sequence
                v.setSize(message.getSeqNumber());

                v.setElementAt(message, message.getSeqNumber() - 1);
                msgParts.addElement(v);

                // Set message index to last in the array
                msgIndex = msgParts.size() - 1;

                // Add ref number
                refNumbers.addElement(new Integer(message.getMsgRefNumber()));

                // Add sender address
                senderAddrs.addElement(senderAddress);

                // Add timestamp
                timeStamps.addElement(receivedTS);
            } else {
                PrintDebug.manager("Add failed - message vector full");
            }
        } else {
            // Retreive msg part vector based on msgIndex
            v = (Vector) msgParts.elementAt(msgIndex);

            int seqNum = message.getSeqNumber();

            if (v.size() < seqNum) {
                // Insure there is enough space to hold them all
                v.setSize(seqNum);
            }

            // A duplicate keeps the first copy and does not refresh the timestamp.
            if (v.elementAt(seqNum-1) == null) {
                // Insert into approriate sequence number position
                v.setElementAt(message, seqNum-1);

                // Update time stamp
                timeStamps.setElementAt(receivedTS, msgIndex);
            } else {
                // Duplicate found
                PrintDebug.manager("Add Msg: duplicate entry found. msgIndex: "
                    + msgIndex + " seqNum: " + seqNum);
            }
        }
    }

    /**
     * Removes all message parts corresponding to
     * a particular destination port number.
     *
     * @param port Destination (SMS client) port.
     */
    private void removePortMessages(int port) {
        for (int i = 0; i < msgParts.size(); i++) {
            Vector v = (Vector) msgParts.elementAt(i);

            // Each message is matched by the port of its last stored part.
            SmsMessage msg = (SmsMessage) v.lastElement();

            // Remove messages destined for this port
            if (port == msg.getPort()) {
                removeMessageParts(i);
                // Entries after i have shifted down by one
                i--;
            }
        }
    }

    /**
     * Removes chronalogically oldest message parts
     */
    private void removeOldMessage() {
        // Ties keep the lowest index. Only called when the list is full, so at least one entry
        // exists.
        int oldestTS = Integer.MAX_VALUE;
        int index = 0;

        for (int i = 0; i < timeStamps.size(); i++) {
            int time = ((Integer) timeStamps.elementAt(i)).intValue();

            if (time < oldestTS) {
                oldestTS = time;
                index = i;
            }
        }

        removeMessageParts(index);
    }

    /**
     *Removes message parts at a particular index.
     *
     * @param index location to remove message parts.
     */
    private void removeMessageParts(int index) {
        Vector v = (Vector) msgParts.elementAt(index);

        PrintDebug.manager("Removing message index: " + index);

        v.removeAllElements();
        // All four parallel vectors lose the same index to stay aligned.
        msgParts.removeElementAt(index);
        refNumbers.removeElementAt(index);
        senderAddrs.removeElementAt(index);
        timeStamps.removeElementAt(index);
    }

    /**
     * Checks if all pieces of a message have been received. If one
     * message part is missing the corresponding message part vector is
     * checked for null entries. Message parts remain in vector until all
     * fragments are received (or partial message is overwritten by another
     * message).
     */
    private void checkMessageReady() {

        if (single) {
            // Send single message part to registered queue
            createWholeMessage();
        } else {
            // Multi-part message
            Vector v = (Vector) msgParts.elementAt(msgIndex);
            int numParts = message.getNumOfMessages();

            // Size reaches numParts only after the highest-numbered part is stored; gaps below it
            // are then checked.
            if (v.size() == numParts) {
                // Validate all of message was received
                int i;

                for (i = 0; i < numParts; i++) {
                    if (v.elementAt(i) == null) {
                        break;
                    }
                }

                if (i == numParts) {
                    PrintDebug.manager("All parts in - v.size, numParts:  "
                        + numParts );

                    // All parts received
                    createWholeMessage();
                } else {
                    // A message part is missing
                    PrintDebug.manager("Parts out of sequence. Index " +
                        i + " null. SeqNum: " + message.getSeqNumber());
                }
            }
        }
    }

    /**
     * Collects actual payload from all of the message parts
     * and takes corrective action based on message encoding.
     * Actual payload objects are then placed on the queue
     * for dissemination to the waiting clients. Message parts
     * are purged upon completion.
     */
    private void createWholeMessage() {
        PrintDebug.manager("In createWholeMessage()");

        byte[] wholeBuf = null;

        int numParts = message.getNumOfMessages();

        // Null when GSM 7-bit decoding fails; nothing is delivered, but the parts are still purged
        // below.
        wholeBuf = preparePayload(numParts);

        if (wholeBuf != null) {
            String addr = "sms://" +
                senderAddress + ":" + senderPort;

            String type;

            if (message.isText()) {
                type = "text";
            } else {
                type = "binary";
            }

            PrintDebug.manager("All parts in, creating msg");

            TransportMessage wholeMsg =
                new TransportMessage(addr, type, sentTS, wholeBuf);

            PrintDebug.manager("Notifying threads/listeners -  parts: "
                + numParts + ", " + addr);

            // notifyAll requires holding msgList's monitor. The receiver thread already holds it,
            // so this re-enters.
            synchronized (msgList) {
                // Removing first keeps the list at no more than MAX_WHOLE_MESSAGES entries.
                if (msgList.size() == MAX_WHOLE_MESSAGES) {
                    msgList.removeOldest();
                    PrintDebug.manager("Msg queue full ("
                        + MAX_WHOLE_MESSAGES + ") - removing oldest message");
                }

                msgList.add(wholeMsg, message.getPort());

                // notify all blocked threads of the message arrival
                msgList.notifyAll();
            }

            helper.notifyListener(message.getPort());
        } else {
            PrintDebug.manager("preparePayload returned null");
        }

        // A single part was never stored in the parts list, so dropping the reference is enough.
        if (single) {
            // Single message part
            message = null;
        } else {
            // Remove message part records -- no longer needed
            removeMessageParts(msgIndex);
        }
    }

    private byte[] preparePayload(int numParts) {
        byte[] buf;
        int totalSize;
        int offset = 0;
        Vector v = null;

        // Allocate buffer large enough to hold all of the data pieces
        if (!single) {
            // Multi-part message
            v = (Vector) msgParts.elementAt(msgIndex);
            // Parts are joined in sequence order. For example, lengths 160, 160 and 40 give a
            // 360-byte buffer.
            totalSize = getLength(v, numParts);
            buf = new byte[totalSize];

            PrintDebug.manager("total size " + totalSize);

            // Consolidate in one buffer
            for (int i = 0; i < numParts; i++) {
                SmsMessage msg = (SmsMessage) v.elementAt(i);

                msg.copyBuf(buf, offset, msg.getDataLength());
                offset += msg.getDataLength();
            }
        } else {
            // Single part message
            totalSize = message.getDataLength();
            buf = new byte[totalSize];

            message.copyBuf(buf, 0, totalSize);
        }

        // Decoding happens after the parts are joined, so the whole payload is decoded in one
        // pass.
        if (message.isGSM7Bit()) {
            // 7-bit encoded. Decode and return as byte buffer
            byte[] ucsBuf = TextEncoder.decode(buf);

            if (ucsBuf != null) {
                buf = ucsBuf;
            } else {
                buf = null;
            }
        } else if (message.isText()){
            // UCS2 - swap bytes
            TextEncoder.swab(buf);
        }

        return buf;
    }

    private int getLength(Vector v, int numParts) {
        int total = 0;

        for (int i = 0; i < numParts; i++) {
            SmsMessage msg = (SmsMessage) v.elementAt(i);
            total += msg.getDataLength();
        }

        return total;
    }

    /**
     * Returns the index of the first zero byte, or buf.length if none.
     */
    private int bufLength(byte[] buf) {
        int i;

        for (i = 0; i < buf.length; i++) {
            if (buf[i] == 0) {
                break;
            }
        }

        return i;
    }

    private void printMessage(String s, SmsMessage msg) {
        PrintDebug.manager(s + "clientID: " + msg.getClientID());
        PrintDebug.manager(s + "port: " + msg.getPort());
        PrintDebug.manager(s + "encoding: " + msg.getEncoding());
        PrintDebug.manager(s + "msgRefNumber: " + msg.getMsgRefNumber());
        PrintDebug.manager(s + "senderAddr: " + senderAddress);
        PrintDebug.manager(s + "numOfMsgs: " + msg.getNumOfMessages());
        PrintDebug.manager(s + "seqNumber: " + msg.getSeqNumber());
        PrintDebug.manager(s + "dataLength: " + msg.getDataLength());
        PrintDebug.manager(s + "sent timestamp: " + sentTS);
        PrintDebug.manager(s + "rec timestamp: " + receivedTS.intValue());
    }
}
