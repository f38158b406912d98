// Stand-in for the outside servers that the app calls: one small HTTP server (the JDK's, Gson for
// JSON bodies) on loopback. The tests and the start command
// start it and point the app's one server setting (ApiServiceFactory.SERVER_PROPERTY) at it.
// The SMS login keeps its codes and tokens in memory; no SMS is sent, lastSmsCode() tells the code.
// The key service issues the cloud API keys once per start; Baidu's token endpoint gives tokens only for
// them, and its text OCR (general_basic) hands the image to Debian's tesseract (apt tesseract-ocr).
// Its image recognitions (wine, car, landmark, seal, vehicle certificate, business licence) are plain stand-ins
// read off the picture sent: its size, its dominant colour and a hash of its bytes, in each answer's shape.
// Feedback (app/feedback, JSON body) is kept in memory; feedbacks() lists what came in.
// The Volcengine visual API (at "/", ?Action=) is VisualStub.
// Its stretch restore answers the picture made square; Baidu BOS (BosStub) stores objects and converts formats.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public final class StubServer {
    /** The agreement pages it serves: protocolType, file name, title. */
    private static final String[][] AGREEMENTS = {
            {"1", "privacy", "隐私政策"},
            {"2", "user", "用户协议"},
            {"7", "sdk-list", "第三方SDK目录"},
            {"8", "detailed-list", "个人信息收集清单"},
    };

    /** The colours a picture's dominant colour is named by: name, r, g, b. */
    private static final Object[][] COLOURS = {
            {"黑色", 0, 0, 0}, {"白色", 255, 255, 255}, {"灰色", 128, 128, 128}, {"红色", 220, 30, 30},
            {"橙色", 255, 140, 0}, {"黄色", 240, 220, 40}, {"绿色", 40, 170, 60}, {"蓝色", 30, 90, 220},
            {"紫色", 140, 60, 180}, {"棕色", 140, 90, 40},
    };

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** The last SMS code issued per phone, until a login uses it. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The tokens handed out (device tokens and login tokens). */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The cloud API keys that the key service hands out: baidu_ak, baidu_sk, huoshan_ak, huoshan_sk. */
    private final Map<String, String> keys = new HashMap<>();
    /** The Baidu access tokens handed out for the Baidu keys. */
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    /** The feedback received, in order. */
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();

    private StubServer(HttpServer server) {
        this.server = server;
        for (String key : new String[]{"baidu_ak", "baidu_sk", "huoshan_ak", "huoshan_sk"}) {
            keys.put(key, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(server);
        server.createContext("/app/agreement/list", stub::agreementList);
        server.createContext("/agreement/", stub::agreementPage);
        server.createContext("/app/user/token", stub::userToken);
        server.createContext("/app/user/sms", stub::userSms);
        server.createContext("/app/user/login", stub::userLogin);
        server.createContext("/app/feedback", stub::feedback);
        server.createContext("/key/account", stub::keyAccount);
        server.createContext("/oauth/2.0/token", stub::oauthToken);
        server.createContext("/rest/2.0/ocr/v1/general_basic", stub::generalBasic);
        for (String path : new String[]{"image-classify/v1/redwine", "image-classify/v1/car", "image-classify/v1/landmark",
                "ocr/v1/seal", "ocr/v1/vehicle_certificate", "ocr/v1/business_license"}) {
            server.createContext("/rest/2.0/" + path, stub::recognition);
        }
        server.createContext("/", exchange -> VisualStub.handle(exchange, stub.keys.get("huoshan_ak")));
        server.createContext("/rest/2.0/image-process/v1/stretch_restore", stub::stretchRestore);
        server.createContext("/v1/", new BosStub()::handle);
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

    /** The SMS code last sent to [phone] and not yet used, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The feedback received (appSource, appVersion, deviceId, content, contactInformation, feedbackType). */
    public List<JsonObject> feedbacks() {
        return feedbacks;
    }

    /** Keeps a feedback (JSON body) that has content; the answer tells its number. */
    private void feedback(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!body.has("content") || body.get("content").getAsString().trim().isEmpty()) {
            sendResult(exchange, 400, "反馈内容不能为空", "null");
            return;
        }
        feedbacks.add(body);
        sendResult(exchange, 200, "ok", quote("反馈已提交（第" + feedbacks.size() + "条）"));
    }

    /** A new token for the device (form deviceId). */
    private void userToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (form.getOrDefault("deviceId", "").isEmpty()) {
            sendResult(exchange, 400, "缺少设备标识", "null");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        sendResult(exchange, 200, "ok", "{\"token\":\"" + token + "\"}");
    }

    /** Issues a 4-digit code for the phone (form phone, from). */
    private void userSms(HttpExchange exchange) throws IOException {
        String phone = form(exchange).getOrDefault("phone", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            sendResult(exchange, 400, "手机号码格式错误", "null");
            return;
        }
        smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        sendResult(exchange, 200, "短信已发送", "null");
    }

    /** Checks the token (header token), then the phone's code (form phone, code); a match logs in once. */
    private void userLogin(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || !tokens.contains(token)) {
            sendResult(exchange, 401, "token过期，请重新获取", "null");
            return;
        }
        String phone = form.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null) {
            sendResult(exchange, 400, "请先获取验证码", "null");
        } else if (!code.equals(form.get("code"))) {
            sendResult(exchange, 400, "验证码错误", "null");
        } else {
            smsCodes.remove(phone);
            String userToken = UUID.randomUUID().toString().replace("-", "");
            tokens.add(userToken);
            sendResult(exchange, 200, "登录成功", "{\"token\":\"" + userToken + "\",\"phone\":\"" + phone + "\"}");
        }
    }

    /** The key service: the app's cloud API keys for the one account it knows (form app smsm, company chunqikj). */
    private void keyAccount(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (!"smsm".equals(form.get("app")) || !"chunqikj".equals(form.get("company"))) {
            sendResult(exchange, 404, "账号不存在", "null");
            return;
        }
        StringBuilder data = new StringBuilder();
        keys.forEach((name, key) -> data.append(data.length() == 0 ? "{" : ",").append(quote(name)).append(':').append(quote(key)));
        sendResult(exchange, 200, "ok", data + "}");
    }

    /** Baidu's OAuth token (query or form grant_type=client_credentials, client_id, client_secret). */
    private void oauthToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (!"client_credentials".equals(form.get("grant_type"))) {
            send(exchange, 400, "application/json", "{\"error\":\"unsupported_grant_type\",\"error_description\":\"The authorization grant type is not supported\"}");
        } else if (!keys.get("baidu_ak").equals(form.get("client_id")) || !keys.get("baidu_sk").equals(form.get("client_secret"))) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id or secret\"}");
        } else {
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            accessTokens.add(token);
            // Only access_token and expires_in are given, where Baidu's answer also has
            // refresh_token, scope and session fields.
            send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
        }
    }

    /** Baidu's general_basic text OCR (query access_token, form image in Base64): tesseract's lines as words_result. */
    private void generalBasic(HttpExchange exchange) throws IOException {
        byte[] image = baiduImage(exchange);
        if (image == null) return;
        // Only an empty image is refused; Baidu's limits on file size and side length (216202
        // image size error) are not checked here.
        if (image.length == 0) {
            sendBaiduError(exchange, 216200, "empty image");
            return;
        }
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image);
            // The language_type, detect_direction and probability options are ignored: tesseract
            // always reads Chinese and English, as Baidu's default CHN_ENG does, and no direction
            // or probability is given.
            Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                sendBaiduError(exchange, 216201, "image format error");
                return;
            }
            StringBuilder words = new StringBuilder();
            int n = 0;
            for (String line : text.split("\n")) {
                if (line.isBlank()) continue;
                words.append(n++ == 0 ? "" : ",").append("{\"words\":").append(quote(line.strip())).append('}');
            }
            // The answer has no log_id, which Baidu's OCR answers carry.
            send(exchange, 200, "application/json; charset=utf-8",
                    "{\"words_result\":[" + words + "],\"words_result_num\":" + n + "}");
        } catch (IOException | InterruptedException e) {
            sendBaiduError(exchange, 282000, "internal error");
        } finally {
            file.delete();
        }
    }

    /**
     * Baidu's image recognitions (query access_token, form image in Base64), each answered in its shape from the
     * picture: name = dominant colour and CRC32 of the bytes, size = width×height, score = the colour's share.
     */
    private void recognition(HttpExchange exchange) throws IOException {
        byte[] image = baiduImage(exchange);
        BufferedImage picture = image == null ? null : baiduPicture(exchange, image);
        if (picture == null) return;
        int w = picture.getWidth(), h = picture.getHeight();
        int[] counts = new int[COLOURS.length];
        int step = Math.max(1, (int) Math.sqrt((double) w * h / 10000)), total = 0, top = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step, total++) {
                int rgb = picture.getRGB(x, y), best = 0;
                long bestDistance = Long.MAX_VALUE;
                for (int i = 0; i < COLOURS.length; i++) {
                    long dr = ((rgb >> 16) & 255) - (int) COLOURS[i][1], dg = ((rgb >> 8) & 255) - (int) COLOURS[i][2],
                            db = (rgb & 255) - (int) COLOURS[i][3], distance = dr * dr + dg * dg + db * db;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = i;
                    }
                }
                if (++counts[best] > counts[top]) top = best;
            }
        }
        CRC32 crc = new CRC32();
        crc.update(image);
        String colour = (String) COLOURS[top][0], hash = String.format("%08X", crc.getValue());
        String name = quote(colour + " " + hash), size = quote(w + "×" + h), location = "{\"left\":0,\"top\":0,\"width\":" + w + ",\"height\":" + h + "}";
        String path = exchange.getRequestURI().getPath(), answer;
        if (path.endsWith("/redwine")) {
            answer = "{\"result\":{\"hasdetail\":1,\"wineNameCn\":" + name + ",\"color\":" + quote(colour) + ",\"description\":" + size + "}}";
        } else if (path.endsWith("/car")) {
            // One candidate is always given and top_num is never read, where Baidu's car
            // recognition lists several candidates by score.
            answer = "{\"result\":[{\"name\":" + name + ",\"score\":" + (double) counts[top] / total + ",\"year\":\"" + (2000 + crc.getValue() % 25)
                    + "\",\"baike_info\":{\"description\":" + size + "}}],\"color_result\":" + quote(colour) + ",\"location_result\":" + location + "}";
        } else if (path.endsWith("/landmark")) {
            answer = "{\"result\":{\"landmark\":" + name + "}}";
        } else if (path.endsWith("/seal")) {
            String type = w == h ? "circle" : Math.max(w, h) < 1.5 * Math.min(w, h) ? "ellipse" : "rectangle";
            answer = "{\"result\":[{\"type\":\"" + type + "\",\"location\":" + location + ",\"major\":{\"words\":" + name
                    + "},\"minor\":[{\"words\":" + size + "}]}],\"result_num\":1}";
        } else if (path.endsWith("/vehicle_certificate")) {
            answer = "{\"words_result\":{\"certificationNo\":\"" + hash + "\",\"vinNo\":" + size + ",\"carColor\":" + quote(colour) + "}}";
        } else {
            answer = "{\"words_result\":{\"社会信用代码\":{\"words\":\"" + hash + "\"},\"单位名称\":{\"words\":" + name + "}}}";
        }
        // None of these answers has the log_id that Baidu's answers carry.
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    /**
     * Baidu's stretch restore (query access_token, form image in Base64), a plain stand-in: the picture with its
     * longer side scaled down to the shorter one, as a Base64 JPEG in "image".
     */
    private void stretchRestore(HttpExchange exchange) throws IOException {
        byte[] image = baiduImage(exchange);
        BufferedImage picture = image == null ? null : baiduPicture(exchange, image);
        if (picture == null) return;
        int side = Math.min(picture.getWidth(), picture.getHeight());
        BufferedImage restored = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        restored.createGraphics().drawImage(picture, 0, 0, side, side, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(restored, "jpg", jpeg);
        send(exchange, 200, "application/json", "{\"log_id\":" + System.nanoTime() + ",\"image\":\""
                + Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"}");
    }

    /**
     * The Base64 "image" of a Baidu AI request (query access_token, form image), or null once the error answer is
     * sent: for a token this server did not issue, or an image that is not Base64.
     */
    private byte[] baiduImage(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        // A token stays valid until the server stops, whereas Baidu's lapse once expires_in
        // seconds have passed.
        if (!accessTokens.contains(form.get("access_token"))) {
            sendBaiduError(exchange, 110, "Access token invalid or no longer valid");
            return null;
        }
        try {
            // Only the image field is read: a url field, which Baidu's endpoints also take in
            // place of image, is ignored, so such a request is answered as one with no image
            // (216200 for text OCR, 216201 for the others).
            return Base64.getMimeDecoder().decode(form.getOrDefault("image", ""));
        } catch (IllegalArgumentException e) {
            sendBaiduError(exchange, 216201, "image format error");
            return null;
        }
    }

    /** [image] read as a picture, or null once the 216201 answer is sent for a body that is no picture. */
    private static BufferedImage baiduPicture(HttpExchange exchange, byte[] image) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) sendBaiduError(exchange, 216201, "image format error");
        return picture;
    }

    /** Baidu AI's error answer: HTTP 200 with error_code and error_msg. */
    private static void sendBaiduError(HttpExchange exchange, int code, String msg) throws IOException {
        send(exchange, 200, "application/json", "{\"error_code\":" + code + ",\"error_msg\":\"" + msg + "\"}");
    }

    /** [s] as a JSON string. */
    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** The form fields of the body, and those of the query. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        return pairs(query == null ? body : body + "&" + query);
    }

    /** The fields of form-encoded [text]; none for null. */
    static Map<String, String> pairs(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The backend's answer: HTTP 200 with its own code, msg and data (JSON). */
    private static void sendResult(HttpExchange exchange, int code, String msg, String data) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}");
    }

    private void agreementList(HttpExchange exchange) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String[] agreement : AGREEMENTS) {
            if (data.length() > 0) data.append(',');
            data.append("{\"protocolType\":").append(agreement[0])
                    .append(",\"protocolUrl\":\"").append(baseUrl()).append("agreement/").append(agreement[1]).append(".html\"}");
        }
        sendResult(exchange, 200, "ok", "[" + data + "]");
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

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
