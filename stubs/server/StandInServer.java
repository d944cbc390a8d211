/*
 * Stand-in for the two outside servers that the app calls, which can't be had here: the apps
 * server behind Rest (GET /apps, the list in apps.json beside this file) and the web_ip service
 * (GET /web_ip, {"ip": caller, "eu": true|false}, worked out from the caller's address).
 * Run from the project root: java stubs/server/StandInServer.java [port, default 8765]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInServer {
    /**
     * A small table of IPv4 ranges held in the EU (a stand-in, not a geolocation database). Any
     * other caller, this machine's loopback among them, is outside the EU.
     */
    static final String[] EU_RANGES = {
        "2.16.0.0/13", "5.32.0.0/14", "31.16.0.0/12", "62.0.0.0/10", "80.0.0.0/9", "193.0.0.0/10", "212.0.0.0/9",
    };

    static boolean inEu(InetAddress address) throws IOException {
        if (address.getAddress().length != 4) {
            return false;
        }
        long ip = toLong(address.getAddress());
        for (String range : EU_RANGES) {
            String[] parts = range.split("/");
            long base = toLong(InetAddress.getByName(parts[0]).getAddress());
            long mask = (0xFFFFFFFFL << (32 - Integer.parseInt(parts[1]))) & 0xFFFFFFFFL;
            if ((ip & mask) == (base & mask)) {
                return true;
            }
        }
        return false;
    }

    static long toLong(byte[] bytes) {
        return ((bytes[0] & 0xFFL) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path apps = Path.of("stubs/server/apps.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/apps", exchange -> reply(exchange, Files.readString(apps)));
        server.createContext("/web_ip", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            reply(exchange, "{\"ip\":\"" + caller.getHostAddress() + "\",\"eu\":" + inEu(caller) + "}");
        });
        server.start();
        System.out.println("stand-in server on port " + port + ": /apps and /web_ip");
    }
}
