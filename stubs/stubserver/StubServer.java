// Stand-in for the outside servers that the app calls (its own backend first; later ones add their
// endpoints here): one small JDK-only HTTP server on loopback. The tests and the start command
// start it and point the app's one server setting (ApiServiceFactory.SERVER_PROPERTY) at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StubServer {
    /** The agreement pages it serves: protocolType, file name, title. */
    private static final String[][] AGREEMENTS = {
            {"1", "privacy", "隐私政策"},
            {"2", "user", "用户协议"},
            {"7", "sdk-list", "第三方SDK目录"},
            {"8", "detailed-list", "个人信息收集清单"},
    };

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(server);
        server.createContext("/app/agreement/list", stub::agreementList);
        server.createContext("/agreement/", stub::agreementPage);
        server.start();
        return stub;
    }

    /** The base URL that the app's server setting takes, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void agreementList(HttpExchange exchange) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String[] agreement : AGREEMENTS) {
            if (data.length() > 0) data.append(',');
            data.append("{\"protocolType\":").append(agreement[0])
                    .append(",\"protocolUrl\":\"").append(baseUrl()).append("agreement/").append(agreement[1]).append(".html\"}");
        }
        send(exchange, 200, "application/json", "{\"code\":200,\"msg\":\"ok\",\"data\":[" + data + "]}");
    }

    private void agreementPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (String[] agreement : AGREEMENTS) {
            if (path.equals("/agreement/" + agreement[1] + ".html")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><head><title>" + agreement[2] + "</title></head><body><h1>" + agreement[2] + "</h1></body></html>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
