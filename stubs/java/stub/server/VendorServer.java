// Stand-in for the app vendor's HTTP server. It is NOT the vendor's real server: a small plain-JDK
// program that answers the same endpoints from its own data in stubs/server-data/ (data.json plus
// the files under files/, car_frames/ and car_thumbs/).
// Serves on 127.0.0.1 only: HTTP (JSON API and files) and HTTPS (the same, with a key pair made at
// start by the JDK's keytool; its certificate is exported to a trust store, password "changeit", that
// the app's JVM trusts with -Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit).
// URLs in its JSON use host names (content-host.example, ...) that a hosts file maps to 127.0.0.1.
// Start: java [-Dstub.http.port=18080] [-Dstub.https.port=443] [-Dstub.data=stubs/server-data]
//             [-Dstub.truststore=target/stub-truststore.p12] [-Dstub.session.ttl=seconds] stubs/java/stub/server/VendorServer.java
// or in-process: VendorServer.start(dataDir, httpPort, httpsPort) ... stop().
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VendorServer {
    static final String PASSWORD = "changeit";
    static final String FILE_HOST = "content-host.example";
    static final String[] HOSTS = {"content-host.example", "downloads.example", "thumbs.example", "api.alphax.example", "localhost"};
    static final String[] SOUND_EXTS = {"pkgrl", "sample", "smprl"};
    /** File type numbers as SoundPackageManagerActivity.resolveFileType derives them from the ext. */
    static final Map<String, Integer> SOUND_TYPES = Map.of("pkgrl", 6, "sample", 4, "smprl", 5);
    /** One key pair per JVM, so that a JVM whose SSL context already trusts it keeps trusting it. */
    private static KeyStore keyStore;

    private final Path dataDir;
    private final Map<String, Object> data;
    private final List<Map<String, Object>> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] linkKey = new byte[32];
    private final Path trustStore;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    record Session(String token, long blId, long expiresAt) {}

    private VendorServer(Path dataDir, Path trustStore) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.trustStore = trustStore.toAbsolutePath().normalize();
        this.data = asMap(Json.parse(Files.readString(this.dataDir.resolve("data.json"))));
        for (Object a : list(data, "accounts")) accounts.add(asMap(a));
        random.nextBytes(linkKey);
    }

    // ---------------------------------------------------------------- start, stop, main

    public static VendorServer start(Path dataDir, int httpPort, int httpsPort) throws Exception {
        Path trust = Paths.get(System.getProperty("stub.truststore", "target/stub-truststore.p12"));
        VendorServer s = new VendorServer(dataDir, trust);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vendor-stub");
            t.setDaemon(true);
            return t;
        });
        KeyStore ks = keyStore(trust.resolveSibling("stub-server-key.p12"));
        s.exportTrustStore(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS tables are built now with its own EC provider: Robolectric puts Conscrypt
        // first, which cannot build them (binary curves), and the https side would then fail.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1);
        }
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.http.createContext("/", ex -> s.handle(ex, false));
            s.http.setExecutor(s.pool);
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.https.createContext("/", ex -> s.handle(ex, true));
            s.https.setExecutor(s.pool);
        } catch (IOException e) {
            s.stop();
            throw new IOException("cannot listen on 127.0.0.1:" + httpPort + "/" + httpsPort + " (" + e.getMessage()
                    + ")" + (httpPort != 0 && httpPort < 1024 || httpsPort != 0 && httpsPort < 1024 ? "; ports below 1024 need root, e.g. use -Dstub.https.port=18443" : ""), e);
        }
        s.http.start();
        s.https.start();
        return s;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int httpsPort() { return https.getAddress().getPort(); }

    public Path trustStore() { return trustStore; }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Settings come from system properties; arguments of the form [-D]stub.name=value set them too. */
    public static void main(String[] args) throws Exception {
        for (String a : args) {
            String kv = a.startsWith("-D") ? a.substring(2) : a;
            int eq = kv.indexOf('=');
            if (!kv.startsWith("stub.") || eq < 0) {
                System.err.println("unknown argument " + a + " (expected [-D]stub.http.port=N, stub.https.port=N, stub.data=DIR, stub.truststore=FILE)");
                System.exit(2);
            }
            System.setProperty(kv.substring(0, eq), kv.substring(eq + 1));
        }
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/server-data"));
        VendorServer s = start(dir, Integer.parseInt(System.getProperty("stub.http.port", "18080")),
                Integer.parseInt(System.getProperty("stub.https.port", "443")));
        System.out.println("[vendor-stub] stand-in for the vendor's server (not the real one)");
        System.out.println("[vendor-stub] http  http://127.0.0.1:" + s.httpPort() + "  (api.alphax.example:" + s.httpPort() + ")");
        System.out.println("[vendor-stub] https https://127.0.0.1:" + s.httpsPort() + "  (" + FILE_HOST + ", downloads.example, thumbs.example)");
        System.out.println("[vendor-stub] data  " + s.dataDir);
        System.out.println("[vendor-stub] trust store " + s.trustStore + ": run the app's JVM with -Djavax.net.ssl.trustStore="
                + s.trustStore + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- TLS key and trust store

    /**
     * The key is kept in a file beside the trust store and used again by later runs, so that a JVM
     * whose trust was read from the trust store before this server started still trusts it.
     */
    private static synchronized KeyStore keyStore(Path file) throws Exception {
        if (keyStore != null) return keyStore;
        if (!Files.exists(file)) generateKey(file);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return keyStore = ks;
    }

    private static void generateKey(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
        Process p = new ProcessBuilder(keytool.toString(), "-genkeypair", "-alias", "vendor-stub", "-keyalg", "EC",
                "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=" + FILE_HOST + ", O=Vendor server stand-in",
                "-ext", san.toString(), "-keystore", file.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private void exportTrustStore(KeyStore ks) throws Exception {
        Certificate cert = ks.getCertificate("vendor-stub");
        // PKCS12 (needs -Djavax.net.ssl.trustStorePassword=changeit); a name ending in .jks gives JKS (no password needed)
        KeyStore ts = KeyStore.getInstance(trustStore.toString().endsWith(".jks") ? "JKS" : "PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("vendor-stub", cert);
        Files.createDirectories(trustStore.getParent());
        Path tmp = Files.createTempFile(trustStore.getParent(), "stub-truststore", ".tmp");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            ts.store(out, PASSWORD.toCharArray());
        }
        Files.move(tmp, trustStore, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    // ---------------------------------------------------------------- request dispatch

    /** A reply: HTTP status plus either a JSON object or a file. */
    record Reply(int status, Map<String, Object> json, Path file) {}

    private void handle(HttpExchange ex, boolean secure) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = fail(500, "server error: " + e);
        }
        long size = send(ex, r);
        String host = ex.getRequestHeaders().getFirst("Host");
        System.out.println("[vendor-stub] " + Instant.now() + " " + ex.getRequestMethod() + " " + (secure ? "https://" : "http://")
                + host + ex.getRequestURI() + " -> " + r.status + " (" + size + " B)");
        ex.close();
    }

    private Reply route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/files/")) return get(method, () -> fileDownload(ex, path, q));
        if (path.startsWith("/car_frames/")) return get(method, () -> plainFile("car_frames", path, ".tar"));
        if (path.startsWith("/car_thumbs/")) return get(method, () -> plainFile("car_thumbs", path, ".jpg"));
        switch (path) {
            case "/api/app/user_login":
                return "POST".equals(method) ? login(readBody(ex)) : fail(405, "use POST");
            case "/api/app/verify_session":
                return get(method, () -> verifySession(ex));
            case "/api/app/notice":
                return get(method, this::notice);
            case "/api/app/check_update":
                return get(method, () -> checkUpdate(q));
            case "/api/resources/sounds":
                return get(method, () -> withAccount(ex, q, a -> sounds(a, q.get("category"))));
            case "/api/resources/canbin":
                return get(method, () -> withAccount(ex, q, a -> canbin(a)));
            case "/api/resources/entitlements":
                return get(method, () -> withAccount(ex, q, this::entitlements));
            case "/api/app/user_delete":
                return "POST".equals(method) || "DELETE".equals(method) ? deleteUser(ex, readBody(ex)) : fail(405, "use POST");
            default:
                return fail(404, "no such endpoint: " + path);
        }
    }

    interface Action { Reply run() throws Exception; }

    interface AccountAction { Reply run(Map<String, Object> account) throws Exception; }

    private static Reply get(String method, Action a) throws Exception {
        return "GET".equals(method) ? a.run() : fail(405, "use GET");
    }

    // ---------------------------------------------------------------- account and session endpoints

    private Reply login(Object body) {
        if (!(body instanceof Map)) return fail(400, "request body must be a JSON object");
        Map<String, Object> req = asMap(body);
        String name = str(req, "blue_device_name").trim();
        String code = str(req, "blue_device_code").trim();
        Map<String, Object> account = null;
        synchronized (this) {
            for (Map<String, Object> a : accounts) {
                String aName = str(a, "blue_device_name"), aCode = str(a, "blue_device_code");
                boolean nameOk = !name.isEmpty() && name.equals(aName);
                boolean codeOk = aCode.isEmpty() || aCode.equalsIgnoreCase(code);
                boolean byCode = name.isEmpty() && !aCode.isEmpty() && aCode.equalsIgnoreCase(code);
                if ((nameOk && codeOk) || byCode) {
                    account = a;
                    break;
                }
            }
        }
        if (account == null) return fail(404, "设备不存在 (device " + (name.isEmpty() ? code : name) + " is not registered)");
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String token = HexFormat.of().formatHex(raw);
        // -Dstub.session.ttl=<seconds> shortens the sessions, e.g. to try a token the server no longer accepts
        long expiresAt = now() + Long.getLong("stub.session.ttl", num(data, "session_ttl_seconds", 7 * 86400));
        Session s = new Session(token, num(account, "bl_id", 0), expiresAt);
        sessions.put(token, s);
        Map<String, Object> d = accountFields(account, s);
        d.put("session_token", token);
        return ok("login ok", d);
    }

    private Reply verifySession(HttpExchange ex) {
        Session s = session(ex);
        Map<String, Object> account = s == null ? null : account(s.blId);
        if (account == null) return fail(403, "session invalid or expired");
        Map<String, Object> fields = accountFields(account, s);
        Reply r = ok("session valid", fields);
        r.json.putAll(fields);  // HomeMessageTask reads these at the top level
        return r;
    }

    private static Map<String, Object> accountFields(Map<String, Object> account, Session s) {
        return obj("bl_id", num(account, "bl_id", 0), "blue_device_name", str(account, "blue_device_name"),
                "nickname", str(account, "nickname"), "expires_at", s.expiresAt,
                "warranty_expiry", num(account, "warranty_expiry", 0));
    }

    private Reply deleteUser(HttpExchange ex, Object body) throws IOException {
        Session s = session(ex);
        Map<String, Object> account = s == null ? null : account(s.blId);
        if (account == null) return fail(403, "session invalid or expired");
        if (body instanceof Map && asMap(body).containsKey("bl_id") && num(asMap(body), "bl_id", -1) != s.blId)
            return fail(403, "bl_id does not match the session");
        long at = now();
        synchronized (this) {
            accounts.remove(account);
            sessions.values().removeIf(x -> x.blId == s.blId);
        }
        String line = at + " " + Instant.ofEpochSecond(at) + " deleted bl_id=" + s.blId + " blue_device_name=" + str(account, "blue_device_name")
                + " nickname=" + str(account, "nickname") + "\n";
        Files.writeString(dataDir.resolve("deleted.log"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ok("account deleted", obj("bl_id", s.blId, "deleted_at", at));
    }

    /** The session named by the Session-Token header or cookie, if it exists and has not expired. */
    private Session session(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Session-Token");
        if (token == null || token.isEmpty()) {
            for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String part : c.split(";")) {
                    String p = part.trim();
                    if (p.startsWith("Session-Token=")) token = p.substring("Session-Token=".length());
                }
        }
        if (token == null || token.isEmpty()) return null;
        Session s = sessions.get(token.trim());
        if (s != null && s.expiresAt <= now()) {
            sessions.remove(s.token);
            return null;
        }
        return s;
    }

    private synchronized Map<String, Object> account(long blId) {
        for (Map<String, Object> a : accounts) if (num(a, "bl_id", 0) == blId) return a;
        return null;
    }

    /** Runs the action for the session's account; the bl_id parameter must name that account. */
    private Reply withAccount(HttpExchange ex, Map<String, String> q, AccountAction action) throws Exception {
        Session s = session(ex);
        Map<String, Object> account = s == null ? null : account(s.blId);
        if (account == null) return fail(403, "session invalid or expired");
        long blId;
        try {
            blId = Long.parseLong(q.getOrDefault("bl_id", ""));
        } catch (NumberFormatException e) {
            return fail(400, "bl_id missing or not a number");
        }
        if (blId != s.blId) return fail(403, "bl_id " + blId + " does not match the session");
        return action.run(account);
    }

    // ---------------------------------------------------------------- notice and update

    private Reply notice() throws Exception {
        Map<String, Object> n = asMap(data.get("notice"));
        if (n == null) return ok("no notice", obj());
        String content = str(n, "content");
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
        return ok("", obj("notice", obj("title", str(n, "title"), "content", content, "content_hash", hash,
                "create_time", num(n, "create_time", 0))));
    }

    private Reply checkUpdate(Map<String, String> q) {
        String type = q.getOrDefault("device_type", "android");
        Map<String, Object> all = asMap(data.get("app_update"));
        Map<String, Object> u = all == null ? null : asMap(all.get(type));
        if (u == null) return fail(404, "no release for device_type " + type);
        long current;
        try {
            current = Long.parseLong(q.getOrDefault("version_code", "0"));
        } catch (NumberFormatException e) {
            return fail(400, "version_code must be a number");
        }
        long latest = num(u, "latest_version_code", 0);
        boolean has = latest > current;
        return ok(has ? "update available" : "already up to date", obj("latest_version_code", latest,
                "latest_version", str(u, "latest_version"), "download_url", str(u, "download_url"),
                "release_notes", str(u, "release_notes"), "force_update", has && Boolean.TRUE.equals(u.get("force_update")),
                "has_update", has, "current_version_code", current));
    }

    // ---------------------------------------------------------------- resources

    /**
     * data.items[0] holds every pack the account may use (category "CAR") or, with a category,
     * the packs of that category. Each package carries both the list shape (id, name, files[]) and
     * the coupon-centre fields (package, filename, mode, category, type, expires, download_urls).
     */
    private Reply sounds(Map<String, Object> account, String category) {
        long blId = num(account, "bl_id", 0);
        List<Object> allowed = list(account, "sound_packs");
        List<Object> packages = new ArrayList<>();
        for (Object o : list(data, "sound_packs")) {
            Map<String, Object> p = asMap(o);
            long id = num(p, "id", 0);
            if (!containsNumber(allowed, id)) continue;
            if (category != null && !category.isEmpty() && !category.equalsIgnoreCase(str(p, "category"))) continue;
            List<Object> files = new ArrayList<>();
            Map<String, Object> urls = new LinkedHashMap<>();
            for (String ext : SOUND_EXTS) {
                String rel = "sounds/" + id + "." + ext;
                Path f = dataDir.resolve("files").resolve(rel);
                if (!Files.isRegularFile(f)) continue;
                String url = fileUrl(rel, blId);
                files.add(obj("ext", ext, "download_url", url, "type", SOUND_TYPES.get(ext), "ver", num(p, "ver", 1),
                        "size", size(f)));
                urls.put(ext + "_url", url);
            }
            packages.add(obj("id", id, "name", str(p, "name"), "category", str(p, "category"), "package", "sound_" + id,
                    "filename", id + ".pkgrl", "mode", num(p, "mode", 0), "type", "sounds",
                    "expires", packExpiry(account, id), "files", files, "download_urls", urls));
        }
        List<Object> items = new ArrayList<>();
        if (!packages.isEmpty())
            items.add(obj("category", category == null || category.isEmpty() ? "CAR" : category.toUpperCase(), "packages", packages));
        return ok("", obj("bl_id", blId, "items", items));
    }

    /** The expiry of the account's entitlement for the pack, else its warranty expiry. */
    private static long packExpiry(Map<String, Object> account, long id) {
        for (Object o : list(account, "entitlements")) {
            Map<String, Object> e = asMap(o);
            Map<String, Object> rule = asMap(e.get("rule"));
            if (rule != null && containsNumber(list(rule, "sound_packs"), id)) return num(e, "expires", 0);
        }
        return num(account, "warranty_expiry", 0);
    }

    /** The whole catalogue; the app keeps the entries the entitlements name. */
    private Reply canbin(Map<String, Object> account) {
        long blId = num(account, "bl_id", 0);
        List<Object> items = new ArrayList<>();
        for (Object o : list(data, "canbin")) {
            Map<String, Object> c = asMap(o);
            String name = str(c, "file_name");
            String rel = "canbin/" + name;
            Path f = dataDir.resolve("files").resolve(rel);
            if (!Files.isRegularFile(f)) {
                System.out.println("[vendor-stub] catalogue entry without file, skipped: " + name);
                continue;
            }
            items.add(obj("file_name", name, "file_size", size(f), "download_url", fileUrl(rel, blId),
                    "canbin_path", c.containsKey("canbin_path") ? str(c, "canbin_path") : rel,
                    "brand", str(c, "brand"), "model", str(c, "model"), "generation", str(c, "generation"),
                    "series", str(c, "series"), "canbin_name", str(c, "canbin_name")));
        }
        return ok("", obj("bl_id", blId, "total", items.size(), "items", items));
    }

    private Reply entitlements(Map<String, Object> account) {
        List<Object> ents = new ArrayList<>();
        long t = now();
        for (Object o : list(account, "entitlements")) {
            Map<String, Object> e = asMap(o);
            if (num(e, "expires", Long.MAX_VALUE) > t) ents.add(e);  // expired ones are left out
        }
        return ok("", obj("bl_id", num(account, "bl_id", 0), "canbin_files", list(account, "canbin_files"),
                "sound_packs", list(account, "sound_packs"), "entitlements", ents));
    }

    // ---------------------------------------------------------------- files

    /**
     * A file URL on the content host. It carries bl_id (the app appends one otherwise) and a signed
     * expiry, so that a link also works without the Session-Token header (the coupon centre sends none).
     */
    private String fileUrl(String rel, long blId) {
        int port = httpsPort();
        long exp = now() + num(data, "session_ttl_seconds", 7 * 86400);
        String path = "/files/" + rel;
        return "https://" + FILE_HOST + (port == 443 ? "" : ":" + port) + path + "?bl_id=" + blId + "&exp=" + exp
                + "&sig=" + sign(path, blId, exp);
    }

    private String sign(String path, long blId, long exp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(linkKey, "HmacSHA256"));
            byte[] h = mac.doFinal((path + "|" + blId + "|" + exp).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(h, 0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean signedLinkOk(String path, Map<String, String> q) {
        try {
            long blId = Long.parseLong(q.getOrDefault("bl_id", ""));
            long exp = Long.parseLong(q.getOrDefault("exp", ""));
            return exp > now() && MessageDigest.isEqual(sign(path, blId, exp).getBytes(StandardCharsets.UTF_8),
                    q.getOrDefault("sig", "").getBytes(StandardCharsets.UTF_8)) && account(blId) != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** GET /files/...: needs a valid session (header or cookie) or a valid signed link. */
    private Reply fileDownload(HttpExchange ex, String path, Map<String, String> q) {
        Session s = session(ex);
        if ((s == null || account(s.blId) == null) && !signedLinkOk(path, q)) return fail(403, "download link expired or invalid");
        return fileUnder("files", path.substring("/files/".length()));
    }

    private Reply plainFile(String dir, String path, String ext) {
        String name = path.substring(dir.length() + 2);
        if (!name.endsWith(ext) || name.contains("/")) return fail(404, "no such file: " + path);
        return fileUnder(dir, name);
    }

    private Reply fileUnder(String dir, String rel) {
        Path base = dataDir.resolve(dir).normalize();
        Path f = base.resolve(rel).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f)) return fail(404, "file not found: " + dir + "/" + rel);
        return new Reply(200, null, f);
    }

    private static long size(Path f) {
        try {
            return Files.size(f);
        } catch (IOException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static Reply ok(String message, Map<String, Object> d) {
        return new Reply(200, obj("success", true, "message", message, "code", 0, "data", d), null);
    }

    private static Reply fail(int status, String message) {
        return new Reply(status, obj("success", false, "message", message, "code", status, "data", null), null);
    }

    private static long send(HttpExchange ex, Reply r) throws IOException {
        if (r.file != null) {
            String n = r.file.getFileName().toString();
            ex.getResponseHeaders().set("Content-Type", n.endsWith(".tar") ? "application/x-tar"
                    : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".png") ? "image/png" : "application/octet-stream");
            long len = Files.size(r.file);
            ex.sendResponseHeaders(r.status, len);
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(r.file, out);
            }
            return len;
        }
        byte[] b = Json.write(r.json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
        return b.length;
    }

    private static Object readBody(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return null;
        try {
            return Json.parse(s);
        } catch (IllegalArgumentException e) {
            return "bad JSON: " + e.getMessage();
        }
    }

    /** Query parameters; the first value of a repeated name wins. */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            m.putIfAbsent(k, v);
        }
        return m;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    // ---------------------------------------------------------------- data helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static long num(Map<String, Object> m, String k, long def) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? def : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean containsNumber(List<Object> l, long n) {
        for (Object o : l) if (o instanceof Number && ((Number) o).longValue() == n) return true;
        return false;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- tiny JSON reader and writer

    /** Objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.error("trailing text");
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    ws();
                    String k = string();
                    if (!eat(':')) throw error("expected ':'");
                    m.put(k, value());
                } while (eat(','));
                if (!eat('}')) throw error("expected '}'");
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                if (!eat(']')) throw error("expected ']'");
                return l;
            }
            if (c == '"') return string();
            for (String lit : new String[]{"true", "false", "null"})
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected character '" + c + "'");
            try {
                return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw error("bad number " + n);
            }
        }

        private String string() {
            if (!eat('"')) throw error("expected string");
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                if (i >= s.length()) break;
                char e = s.charAt(i++);
                if (e == 'u' && i + 4 <= s.length()) {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "nrtbf".indexOf(e);
                    b.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
                }
            }
            throw error("unterminated string");
        }

        private boolean eat(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private IllegalArgumentException error(String what) { return new IllegalArgumentException(what + " at offset " + i); }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null || v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else {
                quote(b, v.toString());
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
