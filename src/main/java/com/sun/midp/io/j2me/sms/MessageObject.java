package com.sun.midp.io.j2me.sms;

import java.util.Date;

import javax.wireless.messaging.Message;

/**
 * This is an implementation of the Message interface holding the
 * message type, address and timestamp.
 */
public class MessageObject implements Message {
        // type of message
	String messtype;
    // address of the message
	String messaddr;
    // timestamp for the message
	long sentAt;

	/**
	 * sentAt stays 0 here, so getTimestamp returns null until setTimeStamp is called.
	 */
	public MessageObject(String type,String addr){
		messtype = type;
	    messaddr = addr;
	}

    /**
     * Returns the message address.
     *
     * @return the String corresponding to the message address
     */
    public String getAddress(){
		return messaddr;
	}

    /**
     * Sets the message address.
     *
     * @param addr the String corresponding to the message address
     */
	public void setAddress(String addr) {
		messaddr = addr;
	}

    /**
     * Returns the timestamp of the message.
     *
     * @return a Date corresponding to the message timestamp, or null if
     * no timestamp is set
     */
    public Date getTimestamp() {
        Date date = null;
        // A sentAt of 0 means unset. Other values are milliseconds since the epoch, as Date
        // expects.
        if (sentAt != 0) {
            date = new Date(sentAt);
        }
		return date;
    }

    /**
     * Sets the timestamp of the message to the given value.
     *
     * @param timestamp the long representation of the message timestamp (in
     * ms)
     */
	public void setTimeStamp(long timestamp) {
        sentAt = timestamp;
    }
}
