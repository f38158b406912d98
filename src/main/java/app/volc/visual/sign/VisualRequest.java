/*
 * Sends one image-processing request to an HMAC-signed HTTP API and reports the outcome through a
 * SortDialogBase callback. init stores the task parameters and takes a key pair from DataStore, or
 * fetches one remotely. execute then runs a fixed pipeline: it picks the action, version and
 * content type for the task type, URL-encodes the inputs and hashes the exact body. It then fills
 * the AccessTokenManager, SignerInfo and SignRequest holders and derives the Authorization header
 * from them. sendRequest posts the body asynchronously with OkHttp and extracts a result field
 * that depends on the task type. All steps share state through the instance's public fields, and
 * each step reads what the earlier ones wrote.
 */
package app.volc.visual.sign;

import android.text.TextUtils;
import android.util.Log;

import com.ny.key.AccountCallBack;
import com.ny.key.KeyInfro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.network.DataStore;
import com.net.api.ApiServiceFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VisualRequest {
    /**
     * The key pair is used both in the Credential part of the Authorization header and as the root
     * of the signing-key chain in sign; init reloads both from DataStore on every call.
     */
    public String accessKey = "", secretKey = "";
    /**
     * These three holders are filled by prepareSigner and read back by the canonical-request,
     * string-to-sign and signing methods, so they must be populated before buildAuthorization
     * runs.
     */
    public final AccessTokenManager tokenManager = new AccessTokenManager();
    public final SignerInfo signer = new SignerInfo();
    public final SignRequest signRequest = new SignRequest();
    /**
     * URL-encoded copies of image and template feed only the body hash, while sendRequest passes
     * the raw strings to FormBody.
     */
    public String encodedImage = "";
    public String encodedTemplate = "";
    /**
     * Selects the API action, body layout, hash input and response field; the branches handle 9,
     * 11 to 19, 22 and 23, and any other value leaves action, version, contentType, body and
     * contentSha256 as they were.
     */
    public int taskType = 1;
    public String image = "";
    public String template = "";
    /**
     * Hex SHA-256 of the body, sent as X-Content-Sha256 and also signed, both as a header and as
     * the last line of the canonical request.
     */
    public String contentSha256 = "";
    public String cartoonType = "";
    public int targetAge = 5;
    /**
     * Also reused as the "type" form field for task 22, besides hair_type for task 18.
     */
    public String hairType = "0";
    public SortDialogBase callback = null;
    /**
     * These defaults match task 11; configureAction overwrites them per task type.
     */
    public String action = "JPCartoon";
    public String version = "2020-08-26";
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * The JSON payload is built only for task types 14 and 23; the form-encoded tasks leave it
     * untouched.
     */
    public String body = "";

    /**
     * The task parameters are stored before anything else because every later step reads them from
     * fields. Only when either cached key is empty does the remote fetch start; in both paths
     * execute runs once keys are present.
     */
    public void init(int taskType, String image, String template, String cartoonType, int targetAge, String hairType, SortDialogBase callback) {
        this.taskType = taskType;
        this.image = image;
        this.template = template;
        this.cartoonType = cartoonType;
        this.targetAge = targetAge;
        this.hairType = hairType;
        this.callback = callback;
        this.accessKey = DataStore.get("huoshan_ak");
        this.secretKey = DataStore.get("huoshan_sk");
        if (!this.accessKey.isEmpty() && !this.secretKey.isEmpty()) {
            execute();
        } else {
            fetchKeys();
        }
    }

    // Loads the access/secret key pair remotely and caches it before running the request
    public final void fetchKeys() {
        // The keys are cached under the same DataStore names that init reads, so later calls skip
        // this fetch; a failed fetch reports error and never executes.
        KeyInfro.getAcccount("smsm", false, "chunqikj", new AccountCallBack() {
            @Override
            public void zijieInfro(String ak, String sk) {
                accessKey = ak;
                secretKey = sk;
                DataStore.put("huoshan_ak", accessKey);
                DataStore.put("huoshan_sk", secretKey);
                execute();
            }

            @Override
            public void error() {
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }

    /**
     * Any exception thrown by these steps, including a JSONException from sendRequest, becomes a
     * single callback.error.
     */
    public final void execute() {
        try {
            // Must run first: for task types 14 and 23 it builds body, which computeBodyHash then
            // hashes.
            configureAction();
            encodeImage();
            encodeTemplate();
            // Must precede prepareSigner, which copies contentSha256 into the signed header map.
            computeBodyHash();
            prepareSigner();
            // Reads the holders that prepareSigner just filled, so calling it earlier would sign
            // empty or stale values.
            String authorization = buildAuthorization();
            sendRequest(image, template, authorization);
        } catch (Exception e) {
            if (callback != null) {
                callback.error();
            }
        }
    }

    public final void configureAction() {
        // Task types 9 and 19 map to DollyZoom with identical settings; every form-encoded task
        // uses version 2020-08-26.
        if (taskType == 9) {
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 11) {
            action = "JPCartoon";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 12) {
            action = "ConvertPhoto";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 13) {
            action = "FacePretty";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 14) {
            // JSON tasks use version 2022-08-31 and application/json; the image string goes into a
            // one-element binary_data_base64 array next to req_key and target_age.
            action = "AllAgeGeneration";
            version = "2022-08-31";
            contentType = "application/json";
            List<String> list = new ArrayList<>();
            list.add(image);
            JSONObject json = new JSONObject();
            try {
                json.put("req_key", "all_age_generation");
                json.put("binary_data_base64", new JSONArray(list));
                json.put("target_age", targetAge);
                body = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskType == 15) {
            action = "ImageAnimation";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 16) {
            action = "HumanSegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 17) {
            action = "FaceSwap";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 18) {
            action = "HairStyle";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 19) {
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 22) {
            action = "PotraitEffect";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (taskType == 23) {
            action = "OverResolutionV2";
            version = "2022-08-31";
            contentType = "application/json";
            List<String> list = new ArrayList<>();
            list.add(image);
            JSONObject json = new JSONObject();
            try {
                json.put("req_key", "lens_vida_nnsr");
                json.put("binary_data_base64", new JSONArray(list));
                body = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void encodeImage() {
        try {
            // URLEncoder applies form encoding, so a base64 value "ab+/=" becomes "ab%2B%2F%3D"
            // before hashing.
            encodedImage = URLEncoder.encode(image, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void encodeTemplate() {
        try {
            // The template is encoded the same way; only task 17 includes it in its hash.
            encodedTemplate = URLEncoder.encode(template, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // Hash of the exact body that is sent, as required by the X-Content-Sha256 header
    public final void computeBodyHash() {
        // Each string repeats the fields sendRequest adds, in the same order, as key=value pairs
        // joined by '&'. For task 11 with cartoonType "anime", the hashed text is
        // image_base64=<encoded>&cartoon_type=anime. JSON tasks hash body directly because it is
        // sent as those bytes.
        if (taskType == 9) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage);
        } else if (taskType == 11) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage + "&cartoon_type=" + cartoonType);
        } else if (taskType == 12) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage);
        } else if (taskType == 13) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage + "&do_risk=false");
        } else if (taskType == 14) {
            contentSha256 = SignUtil.sha256Hex(body);
        } else if (taskType == 15) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage);
        } else if (taskType == 16) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage + "&refine=0&return_foreground_image=1");
        } else if (taskType == 17) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage + "&template_base64=" + encodedTemplate + "&action_id=faceswap&version=2.0&do_risk=false");
        } else if (taskType == 18) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage + "&hair_type=" + hairType + "&do_risk=false");
        } else if (taskType == 19) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage);
        } else if (taskType == 22) {
            contentSha256 = SignUtil.sha256Hex("image_base64=" + encodedImage + "&type=" + hairType);
        } else if (taskType == 23) {
            contentSha256 = SignUtil.sha256Hex(body);
        }
    }

    public final void prepareSigner() {
        // tokenManager.getDate() is read again by buildHeaders, buildStringToSign and sendRequest,
        // so the X-Date header, the short date and the string to sign all derive from it.
        tokenManager.setAccessKey(accessKey);
        tokenManager.setSecretKey(secretKey);
        tokenManager.setRegion("cn-north-1");
        tokenManager.setService("cv");
        tokenManager.setSessionToken(SignUtil.sessionToken());

        signer.setAlgorithm("HMAC-SHA256");
        signer.setSignedHeaders(signedHeaders());
        // The short date must be set before credentialScope runs, because that method reads
        // signer.getShortDate.
        signer.setShortDate(SignUtil.shortDate(tokenManager.getDate()));
        // "request" is also the last step of the key chain in sign, which keeps the scope and the
        // derived key aligned.
        signer.setCredentialScope(credentialScope("request"));

        signRequest.setMethod("POST");
        signRequest.setPath("/");
        // This query must equal the one appended to the URL in sendRequest, since it is part of
        // the signed canonical request.
        signRequest.setQuery("Action=" + action + "&Version=" + version);
        signRequest.setHeaders(buildHeaders(contentSha256));
    }

    /**
     * Sorting yields "content-type;host;x-content-sha256;x-date"; the names are already in that
     * order, and the sort keeps it if names are added.
     */
    public final String signedHeaders() {
        List<String> headers = new ArrayList<>();
        headers.add("content-type");
        headers.add("host");
        headers.add("x-content-sha256");
        headers.add("x-date");
        Collections.sort(headers);
        return TextUtils.join(";", headers);
    }

    public final Map<String, String> buildHeaders(String contentSha256) {
        // Keys are lowercase so they match the names from signedHeaders exactly;
        // buildCanonicalRequest looks each one up by that name.
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", contentType);
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", contentSha256);
        headers.put("x-date", tokenManager.getDate());
        return headers;
    }

    public final String buildStringToSign(String canonicalRequest) {
        // Four lines: algorithm, full timestamp, credential scope and the hex hash of the
        // canonical request.
        return TextUtils.join("\n", new String[]{
                signer.getAlgorithm(),
                tokenManager.getDate(),
                signer.getCredentialScope(),
                SignUtil.sha256Hex(canonicalRequest)});
    }

    public final String credentialScope(String requestVersion) {
        // With short date D this gives "D/cn-north-1/cv/request".
        return TextUtils.join("/", new String[]{
                signer.getShortDate(),
                tokenManager.getRegion(),
                tokenManager.getService(),
                requestVersion});
    }

    public final String buildCanonicalRequest() {
        // Emits each header as name:value plus a newline, in signed-header order, skipping names
        // absent from the map.
        String[] signedHeaders = signer.getSignedHeaders().split(";");
        StringBuilder headersBuilder = new StringBuilder();
        Map<String, String> headers = signRequest.getHeaders();
        for (String signedHeader : signedHeaders) {
            if (headers.containsKey(signedHeader)) {
                headersBuilder.append(signedHeader)
                        .append(":")
                        .append(headers.get(signedHeader))
                        .append("\n");
            }
        }
        // The header block already ends in a newline, so the join adds a second one, which leaves
        // an empty line before the signed-header list. For task 11 this reads POST, /,
        // Action=JPCartoon&Version=2020-08-26, the four header lines, a blank line, the header
        // list and the payload hash.
        return TextUtils.join("\n", new String[]{
                signRequest.getMethod(),
                signRequest.getPath(),
                signRequest.getQuery(),
                headersBuilder.toString(),
                signer.getSignedHeaders(),
                headers.get("x-content-sha256")});
    }

    /**
     * The result looks like HMAC-SHA256 Credential=<ak>/<scope>,
     * SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>; the intermediate
     * strings are logged under tag "123:".
     */
    public final String buildAuthorization() {
        String strCanonicalRequest = buildCanonicalRequest();
        String strStringToSign = buildStringToSign(strCanonicalRequest);
        String strSignature = sign(strStringToSign);
        String credentialScope = signer.getCredentialScope();
        Log.d("123:", "strCanonicalRequest : " + strCanonicalRequest);
        Log.d("123:", "strStringToSign : " + strStringToSign);
        Log.d("123:", "strSignature : " + strSignature);
        return signer.getAlgorithm()
                + " Credential=" + accessKey + "/" + credentialScope
                + ", SignedHeaders=" + signer.getSignedHeaders()
                + ", Signature=" + strSignature;
    }

    // Derives the signing key from the secret key, date, region and service, then signs the string
    public final String sign(String str) {
        // Each HMAC keys the next one: the secret key bytes sign the short date, that digest signs
        // the region, then the service, then "request". The final key signs the string to sign,
        // and the digest is hex-encoded.
        byte[] kDate, kRegion, kService, kSigning;
        String result = null;
        try {
            kDate = SignUtil.hmacSha256(secretKey.getBytes(StandardCharsets.UTF_8), signer.getShortDate());
            kRegion = SignUtil.hmacSha256(kDate, tokenManager.getRegion());
            kService = SignUtil.hmacSha256(kRegion, tokenManager.getService());
            kSigning = SignUtil.hmacSha256(kService, "request");
        } catch (Exception e) {
            kSigning = null;
            e.printStackTrace();
        }
        try {
            result = SignUtil.toHex(SignUtil.hmacSha256(kSigning, str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The image and template parameters shadow the fields and receive the raw field values from
     * execute. The form fields mirror the hashed strings field for field, and FormBody applies its
     * own encoding to the raw values.
     */
    public final void sendRequest(String image, String template, String authorization) throws JSONException {
        RequestBody requestBody = null;
        OkHttpClient client = new OkHttpClient();
        if (taskType == 9) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image);
            requestBody = f_body.build();
        } else if (taskType == 11) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image)
                    .add("cartoon_type", cartoonType);
            requestBody = f_body.build();
        } else if (taskType == 12) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image);
            requestBody = f_body.build();
        } else if (taskType == 13) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image)
                    .add("do_risk", "false");
            requestBody = f_body.build();
        } else if (taskType == 14) {
            MediaType mediaType = MediaType.parse("application/json");
            // JSON tasks send the bytes of body unchanged, the same text that computeBodyHash
            // hashed.
            requestBody = RequestBody.create(mediaType, body.getBytes());
        } else if (taskType == 15) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image);
            requestBody = f_body.build();
        } else if (taskType == 16) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image)
                    .add("refine", "0")
                    .add("return_foreground_image", "1");
            requestBody = f_body.build();
        } else if (taskType == 17) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image)
                    .add("template_base64", template)
                    .add("action_id", "faceswap")
                    .add("version", "2.0")
                    .add("do_risk", "false");
            requestBody = f_body.build();
        } else if (taskType == 18) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image)
                    .add("hair_type", hairType)
                    .add("do_risk", "false");
            requestBody = f_body.build();
        } else if (taskType == 19) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image);
            requestBody = f_body.build();
        } else if (taskType == 22) {
            FormBody.Builder f_body = new FormBody.Builder()
                    .add("image_base64", image)
                    .add("type", hairType);
            requestBody = f_body.build();
        } else if (taskType == 23) {
            MediaType mediaType = MediaType.parse("application/json");
            requestBody = RequestBody.create(mediaType, body.getBytes());
        }
        // The base URL comes from ApiServiceFactory and the query is identical to the signed one.
        // Host, Content-Type, X-Date and X-Content-Sha256 repeat the signed header values;
        // User-Agent is not signed.
        Request request = new Request.Builder()
                .url(ApiServiceFactory.Companion.serverUrl() + "?Action=" + action + "&Version=" + version)
                .addHeader("Host", "visual.volcengineapi.com")
                .addHeader("User-Agent", "volc-sdk-android/v1.0.0")
                .addHeader("Content-Type", contentType)
                .addHeader("X-Date", tokenManager.getDate())
                .addHeader("X-Content-Sha256", contentSha256)
                .addHeader("Authorization", authorization)
                .post(requestBody)
                .build();
        // enqueue returns at once, and OkHttp runs these callbacks on a background thread, so the
        // callback methods are not invoked on the Android main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.error();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses reach parsing; string() reads the whole body and closes it.
                if (response.isSuccessful()) {
                    String _response = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(_response);
                        // A missing code yields "error", which fails the "10000" test. The data
                        // value is the nested object as a string and is parsed again below; if
                        // data is absent, parsing "error" throws and leads to callback.error.
                        String code = jsonObject.optString("code", "error");
                        String data = jsonObject.optString("data", "error");
                        if (code.equals("10000")) {
                            if (callback != null) {
                                // The result field depends on the task type
                                if (taskType == 11
                                        || taskType == 12
                                        || taskType == 13
                                        || taskType == 17
                                        || taskType == 18) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onSuccess(json.optString("image", "error"));
                                } else if (taskType == 14) {
                                    JSONObject json = new JSONObject(data);
                                    JSONArray array = json.optJSONArray("binary_data_base64");
                                    // An absent or empty array reports error instead of success.
                                    if (array != null && array.length() > 0) {
                                        callback.onSuccess(array.get(0).toString());
                                    } else {
                                        callback.error();
                                    }
                                } else if (taskType == 15
                                        || taskType == 19) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onSuccess(json.optString("video", "error"));
                                } else if (taskType == 16) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onSuccess(json.optString("foreground_image", "error"));
                                } else if (taskType == 22) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onSuccess(json.optString("image", "error"));
                                } else if (taskType == 4
                                        || taskType == 21
                                        || taskType == 23) {
                                    JSONObject json = new JSONObject(data);
                                    JSONArray array = json.optJSONArray("binary_data_base64");
                                    if (array != null && array.length() > 0) {
                                        callback.onSuccess(array.get(0).toString());
                                    } else {
                                        callback.error();
                                    }
                                } else if (taskType == 5
                                        || taskType == 9) {
                                    JSONObject json = new JSONObject(data);
                                    callback.onSuccess(json.optString("video", "error"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.error();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.error();
                        }
                    }
                    // The raw response text is logged after the callback has already run.
                    Log.e("123:", "onResponse1: " + _response);
                } else {
                    // Unsuccessful responses are closed explicitly because their body is never
                    // read.
                    Log.e("123:", "onResponse2: " + response.toString());
                    response.close();
                    if (callback != null) {
                        callback.error();
                    }
                }
            }
        });
    }
}
