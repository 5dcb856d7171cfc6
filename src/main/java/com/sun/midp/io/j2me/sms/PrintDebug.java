package com.sun.midp.io.j2me.sms;

class PrintDebug {
    static final boolean ALL_DEBUG = false;
    /**
     * Each flag is ANDed with false, so it stays false whatever ALL_DEBUG is set to.
     */
    static final boolean PROTOCOL_DEBUG = (ALL_DEBUG & false);
    static final boolean PHONESTACK_DEBUG = (ALL_DEBUG & false);
    static final boolean MANAGER_DEBUG = (ALL_DEBUG & false);
    static final boolean RECEIVER_DEBUG = (ALL_DEBUG & false);
    static final boolean ENCODER_DEBUG = (ALL_DEBUG & false);

    static void protocol(String s) {
    }

    static void phonestack(String s) {
    }

    /**
     * The body is empty, so the argument is discarded; callers still build their strings.
     */
    static void manager(String s) {
    }

    static void receiver(String s) {
    }

    static void encoder(String s) {
    }
}
