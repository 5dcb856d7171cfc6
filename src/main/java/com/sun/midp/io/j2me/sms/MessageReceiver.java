package com.sun.midp.io.j2me.sms;

import java.io.IOException;

/**
 * The receiver is itself the SmsMessage being filled, and newMessage receives it directly, so the
 * manager must copy it before clear() resets the fields.
 */
class MessageReceiver extends SmsMessage implements Runnable {
    private Thread runner;
    private volatile boolean stop = false;
    private MessageManager manager;
    private MessageList msgList;

    MessageReceiver(MessageList m, MessageManager man) {
        msgList = m;
        manager = man;

        clear();

        // Place holder - call native init method to create buffers
        initFake();
    }

    void start() throws IOException {
        if (!stop) {
            runner = new Thread(this);
            runner.start();
        }
    }

    void stop() {
        // Once stopped, start() will not create a new thread.
        if (!stop) {
            // Stop thread
            stop = true;
        }
    }

    public void run() {
        while (!stop) {
            /**
             * Blocking receive call - waits for notification of a
             * message part, then reads it.
             */
            PrintDebug.receiver("Blocking receive call to native");

            int interrupted = waitForSmsFake();

            // A nonzero result means no part is ready; the loop waits again.
            if (interrupted == 0) {
                int receivedTS = receiveSmsFake();

                PrintDebug.receiver("Received a message");

                // Holding msgList here makes a whole newMessage call atomic with respect to
                // readers of the list.
                synchronized (msgList) {
                    manager.newMessage(this, receivedTS);
                }

                // Clear member variables of state
                clear();
            }
        }
    }

    private void clear() {
        clientID = 0;
        port = 0;
        encoding = 0;
        msgRefNumber = 0;
        numOfMessages = 0;
        seqNumber = 0;
        dataLength = 0;
    }

    /**
     * Do not make static version when native
     */
    private static int waitForSmsFake() {
        return PhoneStack.waitForSms();
    }

    /**
     * Do not make static version when native
     */
    private static void initFake() {
    }

    /**
     * Placeholder for the native receive call
     */
    private int receiveSmsFake() {
        return PhoneStack.receiveSms(this);
    }
}
