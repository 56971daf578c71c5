package adserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the ad server, which can't be had here: a small HTTP server on loopback. GET
 * {@link #getBaseUrl()} + a DSP slot id answers with the ads that its inventory holds for that id,
 * a JSON array, empty for an unknown id. The inventory, handed in at start, is a JSON object keyed
 * by DSP slot id.
 */
public class AdServer {
    private static final String PATH = "/ads/";
    private final HttpServer server;

    public AdServer(final JSONObject inventory) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            String slotid = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(PATH.length()), "UTF-8");
            JSONArray ads = inventory.optJSONArray(slotid);
            byte[] body = (ads == null ? new JSONArray() : ads).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
