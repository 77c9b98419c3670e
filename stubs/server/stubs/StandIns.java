/*
 * Starts the server stand-ins of stubs/ (the REST backend's ticketing and events APIs, Google's reverse geocoding,
 * Algolia's search over HTTPS) on free ports of 127.0.0.1, once per class loader, and points the app at them through
 * the system properties syrotra.ticketing.url, syrotra.events.url, syrotra.geocode.url and syrotra.algolia.hosts.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandIns {
    private static Backend backend;

    private StandIns() {
    }

    public static synchronized void start() {
        if (backend != null) return;
        try {
            Backend b = new Backend();
            int ticketing = serve(HttpServer.create(), b.handler(false));
            int events = serve(HttpServer.create(), b.handler(true));
            int geocode = serve(HttpServer.create(), Geocoder.handler(b));

            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("127.0.0.1")
                    .build();
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(
                    new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
            int algolia = serve(https, Algolia.handler(b));
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());

            b.ticketingBase = "http://127.0.0.1:" + ticketing + "/";
            b.eventsBase = "http://127.0.0.1:" + events + "/";
            System.setProperty("syrotra.ticketing.url", b.ticketingBase + "api/v1/");
            System.setProperty("syrotra.events.url", b.eventsBase + "api/v1/");
            System.setProperty("syrotra.geocode.url", "http://127.0.0.1:" + geocode + "/maps/api/geocode/");
            System.setProperty("syrotra.algolia.hosts", "127.0.0.1:" + algolia);
            backend = b;
        } catch (IOException e) {
            throw new IllegalStateException("could not start the stand-in servers", e);
        }
    }

    public static Backend backend() {
        start();
        return backend;
    }

    private static int serve(HttpServer server, HttpHandler handler) throws IOException {
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server.getAddress().getPort();
    }
}
