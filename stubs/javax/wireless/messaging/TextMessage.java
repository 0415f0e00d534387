/*
 * Stand-in for the phone's WMA (JSR 120) API, which no registry here serves: only the members that
 * kitchen.SmsSender calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
