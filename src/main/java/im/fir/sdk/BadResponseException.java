/*
 * Signals that the server answered but its reply was not a JSON object; the message carries the
 * raw reply.
 */
package im.fir.sdk;

// 服务器的应答无法读取
final class BadResponseException extends Exception {
    BadResponseException(String answer) {
        super("Bad response: " + answer);
    }
}
