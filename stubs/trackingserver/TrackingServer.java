// Stand-in for the game's tracking server: a small HTTP server on 127.0.0.1 that takes the counters
// Track posts (form field "data", one counter a line), keeps them and prints each. A GET lists the
// counters kept so far. Start: java -cp target/classes trackingserver.TrackingServer <port>
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TrackingServer {
    private final HttpServer server;
    private final List<String> counters = new ArrayList<>();

    public TrackingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<String> counters() {
        return new ArrayList<>(counters);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int taken = 0;
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && pair[0].equals("data")) {
                    for (String counter : URLDecoder.decode(pair[1], StandardCharsets.UTF_8).split("\n")) {
                        if (!counter.trim().isEmpty()) {
                            keep(counter.trim());
                            taken++;
                        }
                    }
                }
            }
            answer = "{\"taken\":" + taken + "}";
        } else {
            answer = String.join("\n", counters());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void keep(String counter) {
        counters.add(counter);
        System.out.println("counter: " + counter);
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]));
        System.out.println("Tracking server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
