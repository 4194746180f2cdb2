// Stand-in for the document reader's OData server (readid/odata/v1/ODataServlet), which is not
// rebuilt. Plain handler class for the ONE stand-in server of the project: the server hands it
// every request under readid/odata/v1/ODataServlet/ (method, path below the servlet, headers,
// body) and writes back the response. It answers what the reader's session calls: getConfig()
// (version 5 client configuration, with the transport encryption certificate when one is set) and
// getChallenges(number=1) (a new session with a random challenge, an expiry and a session token),
// and metadata/device/nfclocation (the NFC antenna location of a device model, from the table the
// server is given; request bodies encrypted to the transport certificate are decrypted), after
// checking the access key (X-Galtatia-Authorization) or OAuth token (Authorization: Bearer).
package readid;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderODataHandler {

    public static final String PATH = "readid/odata/v1/ODataServlet";

    /** How long a challenge stays valid. */
    private static final long CHALLENGE_LIFETIME_MS = 10 * 60 * 1000L;

    public static final class Response {
        public final int status;
        public final Map<String, String> headers;
        public final byte[] body;

        Response(int status, Map<String, String> headers, byte[] body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }

        static Response json(JSONObject json, Map<String, String> extraHeaders) {
            Map<String, String> headers = new HashMap<>(extraHeaders);
            headers.put("Content-Type", "application/json");
            return new Response(200, headers, json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Response status(int status) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "text/plain");
            return new Response(status, headers, new byte[0]);
        }
    }

    /** One session handed out by getChallenges. */
    public static final class Session {
        public final String sessionId;
        public final byte[] challenge;
        public final long expiryTime;
        public final String token;

        Session(String sessionId, byte[] challenge, long expiryTime, String token) {
            this.sessionId = sessionId;
            this.challenge = challenge;
            this.expiryTime = expiryTime;
            this.token = token;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final String accessKey;
    private final String oAuthToken;
    private final X509Certificate transportEncryptionCertificate;
    private final PrivateKey transportEncryptionKey;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> deviceNfcLocations = new ConcurrentHashMap<>();

    /**
     * @param accessKey                      the access key accepted (authType 1), or null
     * @param oAuthToken                     the OAuth token accepted (authType 4), or null
     * @param transportEncryptionCertificate the certificate clients encrypt request bodies to, or null
     */
    public ReaderODataHandler(String accessKey, String oAuthToken, X509Certificate transportEncryptionCertificate,
                              PrivateKey transportEncryptionKey) {
        this.accessKey = accessKey;
        this.oAuthToken = oAuthToken;
        this.transportEncryptionCertificate = transportEncryptionCertificate;
        this.transportEncryptionKey = transportEncryptionKey;
    }

    /**
     * Adds a device model to the NFC location table.
     */
    public void putDeviceNfcLocation(String manufacturer, String deviceModel, int location) {
        deviceNfcLocations.put(manufacturer + "/" + deviceModel, location);
    }

    public Map<String, Session> getSessions() {
        return Collections.unmodifiableMap(sessions);
    }

    /**
     * @param path    the path below the servlet, e.g. "getConfig()"
     * @param headers request headers (names as sent; looked up case-insensitively)
     */
    public Response handle(String method, String path, Map<String, List<String>> headers, byte[] body) {
        if (!isAuthorised(headers)) {
            return Response.status(401);
        }
        try {
            if ("GET".equals(method) && "getConfig()".equals(path)) {
                return Response.json(config(), Collections.emptyMap());
            }
            if ("GET".equals(method) && path.startsWith("getChallenges(number=")) {
                int number = Integer.parseInt(path.substring("getChallenges(number=".length(), path.length() - 1));
                return Response.json(challenges(number), Collections.singletonMap("X-Galtatia-Date", serverDate()));
            }
            if ("POST".equals(method) && "metadata/device/nfclocation".equals(path)) {
                byte[] plain = plainBody(headers, body);
                if (plain == null) {
                    return Response.status(400);
                }
                JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                Integer location = deviceNfcLocations.get(request.getString("manufacturer") + "/" + request.getString("deviceModel"));
                if (location == null) {
                    return Response.status(404);
                }
                Map<String, String> textHeaders = new HashMap<>();
                textHeaders.put("Content-Type", "text/plain");
                return new Response(200, textHeaders, String.valueOf(location).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | CertificateEncodingException | NumberFormatException e) {
            return Response.status(500);
        }
        return Response.status(404);
    }

    /**
     * The request body, decrypted when it came encrypted (CMS enveloped) to the transport
     * certificate; null when it cannot be decrypted.
     */
    private byte[] plainBody(Map<String, List<String>> headers, byte[] body) {
        String contentType = header(headers, "Content-Type");
        if (contentType == null || !contentType.endsWith("-encrypted")) {
            return body;
        }
        try {
            CMSEnvelopedDataParser parser = new CMSEnvelopedDataParser(body);
            RecipientInformation recipient = parser.getRecipientInfos().getRecipients().iterator().next();
            return recipient.getContent(new JceKeyTransEnvelopedRecipient(transportEncryptionKey));
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isAuthorised(Map<String, List<String>> headers) {
        String key = header(headers, "X-Galtatia-Authorization");
        String authorization = header(headers, "Authorization");
        return (accessKey != null && accessKey.equals(key))
                || (oAuthToken != null && ("Bearer " + oAuthToken).equals(authorization));
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    private JSONObject config() throws JSONException, CertificateEncodingException {
        JSONObject config = new JSONObject();
        config.put("application_session_type", "STANDARD");
        config.put("dgs_filter_enabled", false);
        config.put("viz", new JSONObject().put("commit", true));
        config.put("ocr", new JSONObject().put("commit", true));
        config.put("transport_encryption_certificate", transportEncryptionCertificate == null ? JSONObject.NULL
                : Base64.getEncoder().encodeToString(transportEncryptionCertificate.getEncoded()));
        config.put("analytics", new JSONObject().put("posting_enabled", false)
                .put("exclude_viz_and_data_groups_data", false));
        return new JSONObject().put("version", 5).put("config", config);
    }

    private JSONObject challenges(int number) throws JSONException {
        JSONArray value = new JSONArray();
        for (int i = 0; i < number; i++) {
            byte[] challenge = new byte[8];
            random.nextBytes(challenge);
            byte[] tokenBytes = new byte[24];
            random.nextBytes(tokenBytes);
            String sessionId = java.util.UUID.randomUUID().toString();
            Session session = new Session(sessionId, challenge, System.currentTimeMillis() + CHALLENGE_LIFETIME_MS,
                    Base64.getUrlEncoder().withoutPadding().encodeToString(tokenBytes));
            sessions.put(sessionId, session);
            value.put(new JSONObject()
                    .put("sessionId", sessionId)
                    .put("challenge", Base64.getEncoder().encodeToString(challenge))
                    .put("expiryTime", session.expiryTime)
                    .put("jwtToken", session.token));
        }
        return new JSONObject().put("value", value);
    }

    private static String serverDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
