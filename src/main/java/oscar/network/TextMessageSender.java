/*
 * Contract for anything able to send a text message string.
 */
package oscar.network;

public interface TextMessageSender {
	public void sendTextMessage(String message);
}
