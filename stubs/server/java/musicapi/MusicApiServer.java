// Replacement server for the app's music API: serves the same routes over HTTP and HTTPS on
// 127.0.0.1, with a self-signed certificate made at start and a trust store for clients.
package musicapi;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MusicApiServer {

    private static final String PASSWORD = "changeit";
    /** Made once per JVM: the server key and certificate, and the trust store holding that certificate. */
    private static SSLContext sslContext;
    private static Path trustStore;

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;

    private MusicApiServer(HttpServer http, HttpsServer https, ExecutorService executor) {
        this.http = http;
        this.https = https;
        this.executor = executor;
    }

    /** HTTP on httpPort and HTTPS on any free port (0 = any free port for HTTP too). */
    public static MusicApiServer start(int httpPort) throws Exception {
        return start(httpPort, 0);
    }

    public static MusicApiServer start(int httpPort, int httpsPort) throws Exception {
        String catalog = System.getProperty("musicapi.catalog", "stubs/server/catalog.json");
        return start(httpPort, httpsPort, Paths.get(catalog));
    }

    public static MusicApiServer start(int httpPort, int httpsPort, Path catalog) throws Exception {
        MusicApi api = new MusicApi(catalog);
        SSLContext ssl = tls();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService executor = Executors.newCachedThreadPool();
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", api);
            server.setExecutor(executor);
            server.start();
        }
        MusicApiServer server = new MusicApiServer(http, https, executor);
        api.base = server.httpsUrl();
        return server;
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String httpsUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    public Path trustStore() {
        return trustStore;
    }

    /**
     * Makes the JVM's default TLS clients trust this server. The default SSLContext reads these
     * properties once, so call this before the first HTTPS connection in the JVM.
     */
    public void trustByProperties() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /** Creates an RSA key and a certificate for 127.0.0.1 and localhost with the JDK's keytool. */
    private static synchronized SSLContext tls() throws Exception {
        if (sslContext != null) {
            return sslContext;
        }
        Path dir = Files.createTempDirectory("musicapi-tls");
        Path keyStore = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=IP:127.0.0.1,DNS:localhost",
                "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", keys.getCertificate("server"));
        Path trustFile = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustFile)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        trustStore = trustFile;
        sslContext = context;
        return context;
    }

    /** Arguments: [httpPort [httpsPort [catalog.json]]], by default 8080 and 8443. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        MusicApiServer server = args.length > 2
                ? start(httpPort, httpsPort, Paths.get(args[2]))
                : start(httpPort, httpsPort);
        server.trustByProperties();
        System.out.println("HTTP  " + server.httpUrl());
        System.out.println("HTTPS " + server.httpsUrl());
        System.out.println("trust store " + server.trustStore() + " (PKCS12, password " + PASSWORD + ")");
        Thread.currentThread().join();
    }
}
