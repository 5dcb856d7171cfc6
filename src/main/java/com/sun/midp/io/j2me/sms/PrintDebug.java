/*
 * Routes debug text from the SMS classes through five named channels to standard output, each
 * channel gated by a constant flag that one shared print helper checks.
 */
package com.sun.midp.io.j2me.sms;

class PrintDebug {
    static final boolean ALL_DEBUG = false;
    /**
     * A channel prints only when both ALL_DEBUG and its own literal are true, since & needs both
     * operands.
     */
    static final boolean PROTOCOL_DEBUG = (ALL_DEBUG & false);
    static final boolean PHONESTACK_DEBUG = (ALL_DEBUG & false);
    static final boolean MANAGER_DEBUG = (ALL_DEBUG & false);
    static final boolean RECEIVER_DEBUG = (ALL_DEBUG & false);
    static final boolean ENCODER_DEBUG = (ALL_DEBUG & false);

    static void protocol(String s) {
        print(PROTOCOL_DEBUG, s);
    }

    static void phonestack(String s) {
        print(PHONESTACK_DEBUG, s);
    }

    /**
     * Prints s when MANAGER_DEBUG is on; callers still build their strings.
     */
    static void manager(String s) {
        print(MANAGER_DEBUG, s);
    }

    static void receiver(String s) {
        print(RECEIVER_DEBUG, s);
    }

    static void encoder(String s) {
        print(ENCODER_DEBUG, s);
    }

    private static void print(boolean on, String s) {
        if (on) {
            System.out.println(s);
        }
    }
}
