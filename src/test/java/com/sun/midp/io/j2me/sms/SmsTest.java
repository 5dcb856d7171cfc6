/*
 * Feeds hand-built parts straight to MessageManager.newMessage and checks what lands on the
 * MessageList and which ports the helper was told of. The helper accepts PORT and OTHER and
 * records each notification in order. Only one test runs the MessageReceiver thread over
 * PhoneStack. Every part comes from +15550001:16000 with sent time 3000000 s, so addresses and
 * timestamps are fixed.
 */
package com.sun.midp.io.j2me.sms;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class SmsTest {
    static final int PORT = 5000;
    static final int OTHER = 5001;

    /**
     * JUnit makes a new instance for each test, so the list, the notifications and the manager
     * start empty every time.
     */
    private final MessageList list = new MessageList();
    private final Vector notified = new Vector();
    private final MessageManager manager = new MessageManager(list, new MessageHelper() {
        public boolean isPortValid(int port) {
            return port == PORT || port == OTHER;
        }

        public void notifyListener(int port) {
            notified.addElement(port);
        }
    });

    static SmsMessage part(int port, int enc, int ref, int num, int seq, byte[] data) {
        SmsMessage p = new SmsMessage();
        p.port = port;
        p.encoding = (short) enc;
        p.msgRefNumber = ref;
        p.numOfMessages = (short) num;
        p.seqNumber = (short) seq;
        p.data = data;
        p.dataLength = data.length;
        p.sentTS = 3000000;
        p.senderPort = 16000;
        p.senderAddr = "+15550001".getBytes();
        return p;
    }

    static SmsMessage text(int port, int ref, int num, int seq, String s) {
        return part(port, SmsMessage.GSM_7BIT, ref, num, seq, s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private String readText(int port) {
        // Fails with NullPointerException when nothing waits for the port.
        return new String(list.removeMessage(port).buf, StandardCharsets.UTF_16BE);
    }

    @Test
    public void reassemblesPartsIntoOneMessage() {
        // Part 2 arrives first; the list stays empty until every part is in.
        manager.newMessage(text(PORT, 7, 2, 2, "lo \u0010"), 1);
        assertEquals(0, list.size());
        manager.newMessage(text(PORT, 7, 2, 1, "Hel"), 2);

        assertEquals(1, list.size());
        assertEquals(PORT, notified.elementAt(0));
        TransportMessage m = list.removeMessage(PORT);
        assertEquals("sms://+15550001:16000", m.getAddress());
        assertEquals("text", m.messtype);
        // 3000000 s becomes 3000000000 ms, which needs long arithmetic.
        assertEquals(new Date(3000000000L), m.getTimestamp());
        // "Hel" + "lo " + code 0x10 decode in sequence order to "Hello Δ".
        assertEquals("Hello \u0394", new String(m.buf, StandardCharsets.UTF_16BE));
    }

    @Test
    public void swapsUcs2AndKeepsBinary() {
        // "H\0i\0" is little-endian UCS-2; after swapping it reads "Hi" as UTF-16BE.
        manager.newMessage(part(PORT, SmsMessage.UCS2, 1, 0, 0, "H\0i\0".getBytes()), 1);
        manager.newMessage(part(OTHER, SmsMessage.BINARY, 2, 0, 0, new byte[] {1, 2, 3}), 2);

        assertEquals("Hi", readText(PORT));
        TransportMessage m = list.removeMessage(OTHER);
        assertEquals("binary", m.messtype);
        // A binary payload is kept byte for byte and typed "binary".
        assertArrayEquals(new byte[] {1, 2, 3}, m.buf);
    }

    @Test
    public void keepsFirstCopyOfDuplicatePartsInAnyOrder() {
        // Part 3 first, then part 1 twice: the second copy, "X", is ignored and the first, "A", is
        // kept.
        manager.newMessage(text(PORT, 1, 3, 3, "C"), 1);
        manager.newMessage(text(PORT, 1, 3, 1, "A"), 2);
        manager.newMessage(text(PORT, 1, 3, 1, "X"), 3);
        assertEquals(0, list.size());
        manager.newMessage(text(PORT, 1, 3, 2, "B"), 4);

        assertEquals("ABC", readText(PORT));
    }

    @Test
    public void dropsInvalidParts() {
        // Encoding 2 is not valid.
        manager.newMessage(part(PORT, 2, 1, 0, 0, new byte[] {1}), 1);
        // The helper refuses port 4000.
        manager.newMessage(text(4000, 2, 0, 0, "bad port"), 1);
        // Sequence 3 exceeds the count of 2.
        manager.newMessage(text(PORT, 3, 2, 3, "seq above count"), 1);
        // A multi-part message has no part 0.
        manager.newMessage(text(PORT, 4, 2, 0, "seq 0 of many"), 1);
        // A count of 11 is refused.
        manager.newMessage(text(PORT, 5, 11, 1, "too many parts"), 1);
        SmsMessage tooLong = text(PORT, 6, 0, 0, "");
        // One byte more than SmsMessage's 160-byte data buffer.
        tooLong.dataLength = 161;
        manager.newMessage(tooLong, 1);
        // a later part must agree with the earlier ones
        manager.newMessage(text(PORT, 8, 2, 1, "a"), 1);
        // Ref 8 changes its count from 2 to 3; only this part is dropped, and part "a" stays, as
        // the last step shows.
        manager.newMessage(text(PORT, 8, 3, 2, "count changed"), 1);
        assertEquals(0, list.size());
        // No dropped part reaches the listener.
        assertEquals(0, notified.size());

        manager.newMessage(text(PORT, 8, 2, 2, "b"), 1);
        assertEquals("ab", readText(PORT));
    }

    @Test
    public void purgesPartsThatFailGsmDecoding() {
        // Code 0x80 is not 7-bit, so decoding fails once the message completes, and both parts are
        // purged without notice.
        manager.newMessage(text(PORT, 1, 2, 1, "\u0080"), 1);
        manager.newMessage(text(PORT, 1, 2, 2, "b"), 2);
        assertEquals(0, list.size());
        assertEquals(0, notified.size());

        // the bad parts are gone, so a resend starts afresh
        manager.newMessage(text(PORT, 1, 2, 2, "b"), 3);
        manager.newMessage(text(PORT, 1, 2, 1, "a"), 4);
        assertEquals("ab", readText(PORT));
    }

    @Test
    public void sixthPartialMessageEvictsOldest() {
        // Ref 1 waits for 3 parts and refs 2 to 5 each hold one of 2, so five partial messages are
        // held.
        manager.newMessage(text(PORT, 1, 3, 1, "a"), 1);
        for (int ref = 2; ref <= 5; ref++) {
            manager.newMessage(text(PORT, ref, 2, 1, "x"), ref);
        }
        // a new part makes ref 1 the newest, so ref 6 evicts ref 2
        manager.newMessage(text(PORT, 1, 3, 2, "b"), 6);
        manager.newMessage(text(PORT, 6, 2, 1, "x"), 7);
        // Ref 2's first part was evicted, so this part starts over and completes nothing.
        manager.newMessage(text(PORT, 2, 2, 2, "y"), 8);
        assertEquals(0, list.size());

        // Ref 1 kept "a" and "b" through both evictions, so its third part completes it.
        manager.newMessage(text(PORT, 1, 3, 3, "c"), 9);
        assertEquals("abc", readText(PORT));
    }

    @Test
    public void fullListDropsOldestWholeMessage() {
        // Twenty-one single-byte binary messages, refs 0 to 20; with room for 20, message 0 goes
        // and the oldest left carries byte 1.
        for (int i = 0; i <= 20; i++) {
            manager.newMessage(part(PORT, SmsMessage.BINARY, i, 0, 0, new byte[] {(byte) i}), i);
        }

        assertEquals(20, list.size());
        assertEquals(1, list.removeMessage(PORT).buf[0]);
    }

    @Test
    public void cleanupDropsPartialMessagesForPort() {
        // Each port holds one part of a two-part message; cleanup(PORT) drops only the PORT part,
        // so 617's part waits alone while OTHER completes as "cd".
        manager.newMessage(text(PORT, 1, 2, 1, "a"), 1);
        manager.newMessage(text(OTHER, 2, 2, 1, "c"), 2);
        manager.cleanup(PORT);
        manager.newMessage(text(PORT, 1, 2, 2, "b"), 3);
        manager.newMessage(text(OTHER, 2, 2, 2, "d"), 4);

        assertEquals(1, list.size());
        assertEquals("cd", readText(OTHER));
    }

    @Test(timeout = 5000)
    public void receiverTakesPartsFromPhoneStackUntilStopped() throws Exception {
        MessageReceiver receiver = new MessageReceiver(list, manager);
        receiver.start();
        // A single-part message goes through the receiver thread instead of a direct call.
        PhoneStack.deliver(text(PORT, 1, 0, 0, "hi"));

        synchronized (list) {
            // The test's 5000 ms timeout bounds this wait if nothing arrives.
            while (list.size() == 0) {
                list.wait();
            }
        }
        TransportMessage m = list.removeMessage(PORT);
        assertEquals("sms://+15550001:16000", m.getAddress());
        assertEquals("hi", new String(m.buf, StandardCharsets.UTF_16BE));

        receiver.stop();
        // Reflection reaches the private runner thread; join returns only once it ends, so the
        // timeout fails the test if stop leaves it running.
        Field runner = MessageReceiver.class.getDeclaredField("runner");
        runner.setAccessible(true);
        ((Thread) runner.get(receiver)).join();
    }

    @Test
    public void messageObjectKeepsAddressAndTimestamp() {
        MessageObject m = new MessageObject("text", "sms://+1");
        // The timestamp is null until set.
        assertNull(m.getTimestamp());
        m.setAddress("sms://+2");
        // setTimeStamp takes milliseconds: 5000 gives Date(5000).
        m.setTimeStamp(5000);

        assertEquals("sms://+2", m.getAddress());
        assertEquals(new Date(5000), m.getTimestamp());
    }

    @Test
    public void debugTracesStayQuietWithFlagsOff() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Everything printed goes to the buffer; the finally block restores System.out even if a
        // call throws.
        System.setOut(new PrintStream(captured));
        try {
            PrintDebug.protocol("p");
            PrintDebug.phonestack("s");
            PrintDebug.manager("m");
            PrintDebug.receiver("r");
            PrintDebug.encoder("e");
        } finally {
            System.setOut(out);
        }
        // Zero bytes captured means none of the five tracers printed.
        assertEquals(0, captured.size());
    }
}
