/*
 * Wires a MessageList, a MessageManager whose helper accepts only PORT, and a MessageReceiver over
 * both, then feeds three parts through PhoneStack. The reader waits on the list's monitor until
 * removeMessage finds a message for the port, because parts arrive on the receiver's thread. The
 * two GSM parts share reference 1 and count as one message, so two reads take everything
 * delivered.
 */
package com.sun.midp.io.j2me.sms;

/**
 * Plays the connection layer: one open port, a receiver over a manager, a
 * two-part GSM 7-bit text and a UCS-2 text delivered through the stand-in
 * phone stack, and what then arrives on the message list printed.
 */
public class SmsExample {
    static final int PORT = 5000;

    public static void main(String[] args) throws Exception {
        MessageList list = new MessageList();
        MessageHelper helper = new MessageHelper() {
            public boolean isPortValid(int port) {
                return port == PORT;
            }

            public void notifyListener(int port) {
                System.out.println("message for port " + port);
            }
        };
        MessageReceiver receiver =
            new MessageReceiver(list, new MessageManager(list, helper));
        receiver.start();

        // Part 2 goes in before part 1, so the manager must hold it and join the parts by
        // seqNumber, giving "Hello, world!".
        PhoneStack.deliver(part(SmsMessage.GSM_7BIT, 1, 2, 2, "world!".getBytes("US-ASCII")));
        PhoneStack.deliver(part(SmsMessage.GSM_7BIT, 1, 2, 1, "Hello, ".getBytes("US-ASCII")));
        // Counts of 0 mark a single-part message; its little-endian UCS-2 bytes come out
        // big-endian.
        PhoneStack.deliver(part(SmsMessage.UCS2, 2, 0, 0, "Gr\u00fc\u00dfe".getBytes("UTF-16LE")));

        // wait releases the lock while blocked; text payloads are UCS-2 big-endian, hence
        // UTF-16BE.
        synchronized (list) {
            for (int read = 0; read < 2; read++) {
                TransportMessage msg;
                while ((msg = list.removeMessage(PORT)) == null) {
                    list.wait();
                }
                // sentTS 1700000000 s prints as 1700000000000 ms, since the timestamp is kept in
                // milliseconds.
                System.out.println(msg.getAddress() + " (" + msg.messtype + ", sent "
                    + msg.getTimestamp().getTime() + " ms): " + new String(msg.buf, "UTF-16BE"));
            }
        }
        receiver.stop();
    }

    private static SmsMessage part(short encoding, int ref, int num, int seq, byte[] data) {
        SmsMessage part = new SmsMessage();
        part.port = PORT;
        part.encoding = encoding;
        part.msgRefNumber = ref;
        part.numOfMessages = (short) num;
        part.seqNumber = (short) seq;
        part.data = data;
        part.dataLength = data.length;
        part.sentTS = 1700000000;
        part.senderPort = 16000;
        part.senderAddr = "+15550001".getBytes();
        return part;
    }
}
