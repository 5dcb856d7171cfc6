/*
 * Stand-in for the Wireless Messaging API's Message interface, which no
 * registry serves: only the members that MessageObject implements.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {
    String getAddress();

    void setAddress(String addr);

    Date getTimestamp();
}
