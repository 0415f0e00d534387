/*
 * Sends one text message over the Wireless Messaging API to a fixed short number, with the keyword
 * followed by the getSecret value as the payload. send returns STATUS_SENT on success,
 * STATUS_CANCELLED when the platform throws SecurityException, and STATUS_FAILED on an I/O error.
 * The finally block closes the connection whenever it was opened.
 */
package kitchen;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    private final String destination = "900000";
    private final String keyword = "SU";
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENT = 0;
    public static final int STATUS_CANCELLED = 1;
    private String secret;

    public SmsSender() {
        secret = "";
        String s = getSecret();
        if(s != null)
            secret = s;
    }

    private String getSecret() {
        return "YOUR_APP_ID";
    }

    public int send() {
        return sendMessage(destination, keyword);
    }

    private int sendMessage(String destination, String keyword) {
        // Starts as 2 (STATUS_FAILED), so an IOException leaves that value; only a completed send
        // changes it to STATUS_SENT.
        int result = 2;
        MessageConnection conn = null;
        try {
            String addr = "sms://" + destination;
            conn = (MessageConnection) Connector.open(addr);
            TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(addr);
            message.setPayloadText(keyword + secret);
            conn.send(message);
            result = STATUS_SENT;
        } catch (SecurityException e) {
            // 1 equals STATUS_CANCELLED; MIDP throws SecurityException when the send is denied,
            // for example when the user refuses permission.
            result = 1;
            System.out.println("SEND_USERCANCLE");
        } catch (IOException e) {
            System.out.println("SEND_FAIL");
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println("return result");
        return result;
    }

}
