/*
 * Signals that data was not delivered; the cause holds the I/O error or the HTTP status.
 */
package im.fir.sdk;

// 数据未送达：连不上，或服务器拒收
final class SendFailedException extends Exception {
    SendFailedException(Throwable cause) {
        super(cause);
    }
}
