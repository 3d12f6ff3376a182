/*
 * Stand-in for Google Drive and Google's OAuth token endpoint, which can't be reached here. It
 * serves one local folder over HTTPS on 127.0.0.1:443 (www.googleapis.com and oauth2.googleapis.com
 * point there through the hosts file stubs/drive/hosts):
 *   POST /token                          the service-account grant: a JWT signed with the key of
 *                                        src/main/assets/mihu-sa-key.json, answered by an access token
 *   GET  /drive/v3/files                 files.list: id, name and MD5 of each file in the folder
 *   GET  /drive/v3/files/ID?alt=media    files.get: the file's bytes
 * The Drive calls need an access token that this stand-in gave out.
 *
 * Start: java -cp target/classes drive.DriveStandIn FOLDER [KEYSTORE] [SERVICE_ACCOUNT_KEY]
 */
package drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DriveStandIn {
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final String JWT_BEARER = "urn:ietf:params:oauth:grant-type:jwt-bearer";

    private final File folder;
    private final PublicKey serviceAccountKey;
    private final String serviceAccountEmail;
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private HttpsServer server;

    public DriveStandIn(File folder, File keystore, File serviceAccountKeyFile) throws Exception {
        this.folder = folder;
        String json = new String(Files.readAllBytes(serviceAccountKeyFile.toPath()), StandardCharsets.UTF_8);
        serviceAccountEmail = jsonString(json, "client_email");
        serviceAccountKey = publicKeyOf(jsonString(json, "private_key"));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/token", this::token);
        server.createContext("/drive/v3/files", this::files);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: DriveStandIn FOLDER [KEYSTORE] [SERVICE_ACCOUNT_KEY]");
            System.exit(2);
        }
        DriveStandIn standIn = new DriveStandIn(new File(args[0]),
                new File(args.length > 1 ? args[1] : "target/drive-standin.p12"),
                new File(args.length > 2 ? args[2] : "src/main/assets/mihu-sa-key.json"));
        standIn.start();
        System.out.println("Drive stand-in serving " + args[0] + " on https://127.0.0.1:443");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String grantType = null;
        String assertion = null;
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
            if (keyValue[0].equals("grant_type")) {
                grantType = value;
            } else if (keyValue[0].equals("assertion")) {
                assertion = value;
            }
        }
        // Only the method, the grant type, the signature and the iss claim are checked here;
        // Google's token endpoint also rejects assertions whose aud, exp, iat or scope claims are
        // missing or wrong, and this stub accepts them.
        if (!"POST".equals(exchange.getRequestMethod()) || !JWT_BEARER.equals(grantType) || !isSignedByServiceAccount(assertion)) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        // Tokens stay valid for the life of the process and never expire here, though the reply
        // says 3600 seconds; Google's tokens stop working after that time.
        accessTokens.add(accessToken);
        send(exchange, 200, "application/json", ("{\"access_token\":\"" + accessToken
                + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}").getBytes(StandardCharsets.UTF_8));
    }

    private boolean isSignedByServiceAccount(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(serviceAccountKey);
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return signature.verify(Base64.getUrlDecoder().decode(parts[2]))
                    && serviceAccountEmail.equals(jsonString(claims, "iss"));
        } catch (Exception e) {
            return false;
        }
    }

    private void files(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !accessTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "application/json", "{\"error\":{\"code\":401}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The HTTP method and every query parameter, alt and fields included, are ignored, so any
        // request with an ID gets the raw bytes, whereas Drive returns the file's metadata unless
        // alt=media is asked for.
        String id = exchange.getRequestURI().getPath().replaceFirst("^/drive/v3/files/?", "");
        if (id.isEmpty()) {
            send(exchange, 200, "application/json", listFiles().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, id);
        if (!file.isFile() || !file.getParentFile().equals(folder)) {
            send(exchange, 404, "application/json", "{\"error\":{\"code\":404}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /**
     * Each file's name stands as its id too.
     */
    private String listFiles() throws IOException {
        // All files come in one page with no nextPageToken, and md5Checksum is always present;
        // Drive pages long lists and returns md5Checksum only when the fields parameter asks for
        // it.
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files);
        StringJoiner json = new StringJoiner(",", "{\"files\":[", "]}");
        for (File file : files) {
            json.add("{\"id\":\"" + file.getName() + "\",\"name\":\"" + file.getName()
                    + "\",\"md5Checksum\":\"" + md5(file) + "\"}");
        }
        return json.toString();
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The value of a string field of a flat JSON object, with \n and \" unescaped.
     */
    private static String jsonString(String json, String field) {
        Matcher matcher = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"").matcher(json);
        if (!matcher.find()) {
            throw new IllegalArgumentException("no " + field);
        }
        return matcher.group(1).replace("\\n", "\n").replace("\\\"", "\"").replace("\\/", "/");
    }

    private static PublicKey publicKeyOf(String privateKeyPem) throws Exception {
        String base64 = privateKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) keyFactory.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
        return keyFactory.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent()));
    }
}
