/* Stand-in for the app's servers (test side): the proxy front on 127.0.0.1:18260 before the handlers of Server. */
package cn.talriria.meeting.standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app's servers, stood in for on this machine. The test JVM runs with http(s).proxyHost=127.0.0.1 and
 * http(s).proxyPort=PORT, so all the app's traffic comes to the front on PORT as one of two proxy requests:
 * <ul>
 * <li>absolute form, {@code POST http://203.0.113.10:8260/... HTTP/1.1}: piped as it is to {@link #http};</li>
 * <li>{@code CONNECT api.cn.ronghub.com:443}: answered 200, TLS is ended here with the key in the
 *     javax.net.ssl.trustStore file (a self-signed cert for that host, which the same option makes the JVM trust)
 *     and the clear text is piped to {@link #http}, where it arrives in origin form
 *     ({@code POST /user/getToken.json}, Host: api.cn.ronghub.com).</li>
 * </ul>
 * HttpServer can't be the front itself: it drops a CONNECT (no path: NPE, connection closed) and never hands out
 * its socket. Keep-alive works through the pipes (one back-end connection per client connection).
 */
public final class StandIn implements Closeable {
    /** Put the handlers here (contexts by path); it listens on an ephemeral loopback port behind the front. */
    public final HttpServer http;
    /** The authority of every CONNECT seen, e.g. api.cn.ronghub.com:443. */
    public final List<String> connects = new CopyOnWriteArrayList<>();
    private final ServerSocket front = new ServerSocket();
    private SSLSocketFactory tls;

    public StandIn(int port) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.start();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port));
        spawn(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    spawn(() -> serve(client));
                }
            } catch (IOException closed) {
                // close() was called
            }
        });
    }

    /**
     * Made at the first CONNECT, which the app sends from a test, once Robolectric has put Conscrypt first: the
     * stand-in starts before that (before the application), when the first provider is still SunJSSE.
     */
    private synchronized SSLSocketFactory tls() throws IOException {
        if (tls == null) {
            try {
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                    keys.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, password);
                // No provider named: under Robolectric (Conscrypt first) this is Conscrypt. Never "SunJSSE" there: JSSE's
                // first use with Conscrypt first fails (NamedGroup <clinit>: Conscrypt's EC AlgorithmParameters reject
                // F2m curves) and leaves JSSE broken for the whole JVM.
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                tls = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IOException("no TLS for the stand-in", e);
            }
        }
        return tls;
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket back = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
            byte[] head = readHead(c.getInputStream());
            String request = new String(head, ISO_8859_1);
            Socket clear = c;
            if (request.startsWith("CONNECT ")) {
                connects.add(request.substring(8, request.indexOf(' ', 8)));
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                SSLSocket server = (SSLSocket) tls().createSocket(c, null, c.getPort(), true);
                server.setUseClientMode(false);
                clear = server;
            } else {
                back.getOutputStream().write(head);
            }
            Socket from = clear;
            spawn(() -> pipe(back, from));
            pipe(from, back);
        } catch (IOException gone) {
            // the client or the back end went away
        }
    }

    /** The request line and headers, up to and with the empty line; nothing of the body. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int last4 = 0; last4 != 0x0d0a0d0a; ) {
            int b = in.read();
            if (b < 0) throw new EOFException("no request head");
            head.write(b);
            last4 = last4 << 8 | b;
        }
        return head.toByteArray();
    }

    /** Copies until one side ends, then closes both, which ends the other direction too. */
    private static void pipe(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {
            a.getInputStream().transferTo(b.getOutputStream());
        } catch (IOException gone) {
            // the other direction closed the sockets
        }
    }

    private static void spawn(Runnable task) {
        Thread thread = new Thread(task, "stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Frees the port; HttpServer.stop closes the back-end connections, so every pipe ends. */
    @Override
    public void close() throws IOException {
        front.close();
        http.stop(0);
    }
}
