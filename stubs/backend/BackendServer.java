// Stand-in for the app's backend server, on the JDK's HTTP server: GET client_id gives a new client id,
// GET update gives the version and URL of the APK it was started with (code 1 when it has none) and serves that APK.
// Run: java -cp target/classes backend.BackendServer <port> [apk version]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class BackendServer {

    public static HttpServer start(int port, File apk, String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String apkPath = apk == null ? null : "/apk/" + apk.getName();
        server.createContext("/client_id", exchange -> send(exchange, 200,
                ("{\"code\":0,\"msg\":\"\",\"data\":{\"cid\":\"" + UUID.randomUUID() + "\"}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/update", exchange -> send(exchange, 200, (apk == null
                ? "{\"code\":1,\"msg\":\"No update is published\"}"
                : "{\"code\":0,\"msg\":\"\",\"data\":{\"version_num\":\"" + version + "\",\"url\":\"http://"
                        + exchange.getRequestHeaders().getFirst("Host") + apkPath + "\"}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/apk/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals(apkPath) && apk.isFile();
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(apk.toPath()) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 2 ? new File(args[1]) : null, args.length > 2 ? args[2] : null);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
