/*
 * Stand-in for the operator's premium-SMS billing, which can't be had here. MicroEmulator's
 * Connector.open("sms://...") loads this class by its protocol name. Every send is refused, so a
 * purchase stays unpaid, unless a test's own call has set sendAllowed; nothing else sets it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    public static boolean sendAllowed = false;
    public static Sms lastSent;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    /**
     * The type is ignored and every message is a text Sms, whereas WMA gives a BinaryMessage for
     * the binary type.
     */
    public Message newMessage(String type) {
        return new Sms();
    }

    public void send(Message msg) throws IOException {
        if (!sendAllowed) {
            throw new IOException("premium SMS refused");
        }
        lastSent = (Sms) msg;
    }

    public void close() {
    }

    /** A text message that keeps its address and text. */
    public static class Sms implements TextMessage {
        public String address;
        public String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
