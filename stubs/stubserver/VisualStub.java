// Stand-in for the Volcengine visual API (POST /?Action=…&Version=…), part of the stub server: nothing served
// does these AI effects, so each Action answers in the shape the app reads with a plain change computed from
// the picture sent: a tint chosen by the action and its style, age or hair parameter; a cut-out of what
// differs from the border colour (HumanSegment); a double-size copy (OverResolutionV2); a short zooming
// Motion-JPEG AVI of the picture for the video actions. Only a request whose signature names the access
// key that the key service issued is answered.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VisualStub {
    private VisualStub() {}

    static void handle(HttpExchange exchange, String accessKey) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/")) {
            send(exchange, 404, "{\"message\":\"not found\"}");
            return;
        }
        try {
            answer(exchange, accessKey);
        } catch (JSONException e) {
            send(exchange, 400, "{\"code\":50400,\"message\":\"bad request\",\"data\":null}");
        }
    }

    private static void answer(HttpExchange exchange, String accessKey) throws IOException, JSONException {
        Map<String, String> query = StubServer.pairs(exchange.getRequestURI().getRawQuery());
        String action = query.getOrDefault("Action", "");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the access key named in the credential is checked: neither the HMAC signature nor
        // X-Date is verified as Volcengine verifies them, Version is never read though Volcengine
        // requires it with Action, and the 401 answer lacks the RequestId and Message of
        // Volcengine's ResponseMetadata.
        if (auth == null || !auth.contains("Credential=" + accessKey + "/")) {
            send(exchange, 401, "{\"ResponseMetadata\":{\"Action\":\"" + action + "\",\"Error\":{\"Code\":\"InvalidAccessKey\"}}}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            form.put("image_base64", json.getJSONArray("binary_data_base64").getString(0));
            form.put("target_age", String.valueOf(json.optInt("target_age", 0)));
        } else {
            form = StubServer.pairs(body);
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(form.getOrDefault("image_base64", ""))));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            send(exchange, 200, "{\"code\":60102,\"message\":\"image decode error\",\"data\":null}");
            return;
        }
        String param = action + form.getOrDefault("cartoon_type", "") + form.getOrDefault("hair_type", "")
                + form.getOrDefault("type", "") + form.getOrDefault("target_age", "");
        JSONObject data = new JSONObject();
        switch (action) {
            case "DollyZoom":
            case "ImageAnimation":
                data.put("video", Base64.getEncoder().encodeToString(zoomVideo(image)));
                break;
            case "AllAgeGeneration":
                data.put("binary_data_base64", new JSONArray().put(png(tint(image, param))));
                break;
            case "OverResolutionV2":
                data.put("binary_data_base64", new JSONArray().put(png(scale(image, 2))));
                break;
            // return_foreground_image is ignored and no mask is given, whereas Volcengine's
            // HumanSegment returns a mask and adds the foreground only when asked.
            case "HumanSegment":
                data.put("foreground_image", png(cutOut(image)));
                break;
            // Any other Action, even one Volcengine does not have, is answered with a tinted image
            // instead of an error.
            default:
                data.put("image", png(tint(image, param)));
        }
        // The answer lacks the request_id and time_elapsed fields that Volcengine's visual answers
        // carry.
        send(exchange, 200, new JSONObject().put("code", 10000).put("message", "Success").put("data", data).toString());
    }

    /** Each pixel half-way to a colour chosen by [param]. */
    static BufferedImage tint(BufferedImage image, String param) {
        int colour = param.hashCode() | 0x404040;
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y), mixed = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    mixed |= ((((p >> shift) & 0xff) + ((colour >> shift) & 0xff)) / 2) << shift;
                }
                out.setRGB(x, y, mixed);
            }
        }
        return out;
    }

    /** The picture with the pixels close to its top-left colour made transparent. */
    static BufferedImage cutOut(BufferedImage image) {
        int back = image.getRGB(0, 0);
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y), distance = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    distance += Math.abs(((p >> shift) & 0xff) - ((back >> shift) & 0xff));
                }
                out.setRGB(x, y, distance < 60 ? 0 : p | 0xff000000);
            }
        }
        return out;
    }

    static BufferedImage scale(BufferedImage image, double factor) {
        int w = Math.max(1, (int) (image.getWidth() * factor)), h = Math.max(1, (int) (image.getHeight() * factor));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.createGraphics().drawImage(image, 0, 0, w, h, null);
        return out;
    }

    static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** One second at 10 frames: the picture zooming in on its centre, as a Motion-JPEG AVI. */
    static byte[] zoomVideo(BufferedImage image) throws IOException {
        int w = image.getWidth() & ~1, h = image.getHeight() & ~1, frames = 10;
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        movi.write("movi".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < frames; i++) {
            double zoom = 1 + i * 0.05;
            int cw = (int) (w / zoom), ch = (int) (h / zoom);
            BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            frame.createGraphics().drawImage(image, 0, 0, w, h, (w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(frame, "jpg", jpeg);
            byte[] bytes = jpeg.toByteArray();
            index.write(le("00dc", 0x10, movi.size(), bytes.length));
            movi.write(chunk("00dc", bytes));
        }
        byte[] avih = le(null, 100000, 0, 0, 0x10, frames, 0, 1, 0, w, h, 0, 0, 0, 0);
        byte[] strh = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN).put("vidsMJPG".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1).putInt(10).putInt(0).putInt(frames).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h).array();
        byte[] strf = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(40).putInt(w).putInt(h).putShort((short) 1)
                .putShort((short) 24).put("MJPG".getBytes(StandardCharsets.US_ASCII)).putInt(w * h * 3).array();
        byte[] strl = list("strl", concat(chunk("strh", strh), chunk("strf", strf)));
        byte[] hdrl = list("hdrl", concat(chunk("avih", avih), strl));
        byte[] body = concat("AVI ".getBytes(StandardCharsets.US_ASCII), hdrl, chunkRaw("LIST", movi.toByteArray()), chunk("idx1", index.toByteArray()));
        return chunkRaw("RIFF", body);
    }

    private static byte[] list(String type, byte[] content) {
        return chunkRaw("LIST", concat(type.getBytes(StandardCharsets.US_ASCII), content));
    }

    private static byte[] chunk(String id, byte[] data) {
        return chunkRaw(id, data);
    }

    /** id, little-endian size, data, padded to an even length. */
    private static byte[] chunkRaw(String id, byte[] data) {
        ByteBuffer out = ByteBuffer.allocate(8 + data.length + (data.length & 1)).order(ByteOrder.LITTLE_ENDIAN);
        out.put(id.getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        return out.array();
    }

    /** An optional four-character code, then little-endian ints. */
    private static byte[] le(String fourcc, int... values) {
        ByteBuffer out = ByteBuffer.allocate((fourcc == null ? 0 : 4) + values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        if (fourcc != null) out.put(fourcc.getBytes(StandardCharsets.US_ASCII));
        for (int v : values) out.putInt(v);
        return out.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        StubServer.send(exchange, status, "application/json; charset=utf-8", body);
    }
}
