// Stand-in for Baidu BOS object storage (what the BOS SDK asks of its endpoint, any signature accepted):
// PUT /v1/<bucket>/<key> stores the body; GET gives it back, or, with ?x-bce-process=image/format,f_<format>,
// the stored picture written anew in that format by the JDK's ImageIO (jpg, jpeg, png, bmp, gif).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class BosStub {
    /** The stored objects by "bucket/key". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    void handle(HttpExchange exchange) throws IOException {
        // No bucket has to exist: any bucket in the path is accepted, where BOS answers
        // NoSuchBucket.
        String name = exchange.getRequestURI().getPath().substring("/v1/".length());
        String query = exchange.getRequestURI().getQuery();
        if (exchange.getRequestMethod().equals("PUT")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            objects.put(name, body);
            send(exchange, 200, "application/octet-stream", md5(body), new byte[0]);
            return;
        }
        // Every method other than PUT is answered as a GET, so a DELETE hands the object back
        // instead of removing it as BOS does.
        byte[] object = objects.get(name);
        if (object == null) {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        String prefix = "x-bce-process=image/format,f_";
        if (query == null || !query.startsWith(prefix)) {
            send(exchange, 200, "application/octet-stream", md5(object), object);
            return;
        }
        String format = query.substring(prefix.length()).toLowerCase();
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(object));
        if (picture == null) {
            error(exchange, 400, "ImageFormatError", "The object is no picture.");
            return;
        }
        if (!format.equals("png") && !format.equals("gif")) {
            // formats without transparency: the picture over white
            BufferedImage rgb = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(picture, 0, 0, Color.WHITE, null);
            g.dispose();
            picture = rgb;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(picture, format, out)) {
            error(exchange, 400, "InvalidImageFormat", "Unsupported format: " + format);
            return;
        }
        byte[] converted = out.toByteArray();
        send(exchange, 200, "image/" + (format.equals("jpg") ? "jpeg" : format), md5(converted), converted);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** BOS's error answer: the status with code, message and requestId (JSON). */
    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        // The requestId here and in the x-bce-request-id header is always stub, where BOS gives
        // each request its own.
        String body = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"requestId\":\"stub\"}";
        send(exchange, status, "application/json", null, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, String etag, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-bce-request-id", "stub");
        if (etag != null) exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
