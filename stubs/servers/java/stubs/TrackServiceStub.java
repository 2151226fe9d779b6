/*
 * Stands in for the app's own track service (user registration, track sharing and
 * listing, hot counts, the nearby WiFi hotspot table and the update check), which cannot be
 * had. Written for this project's tests and start command: it runs on 127.0.0.1, keeps all it
 * is given in memory and speaks the XML formats the client code in lbs.cmri.cmcc.tracking
 * sends and parses. Plain Java 17 with com.sun.net.httpserver; no Android classes, no outside
 * libraries.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class TrackServiceStub {

    /** Track times are wall-clock times in GMT+8, as the client formats them. */
    public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneOffset SERVICE_ZONE = ZoneOffset.ofHours(8);
    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final int DEFAULT_TRACK_COUNT = 10;
    private static final double DEFAULT_WIFI_RADIUS_M = 1000.0;
    private static final Pattern COORDINATES =
            Pattern.compile("<coordinates\\s*>([^<]*)</coordinates\\s*>", Pattern.CASE_INSENSITIVE);

    /** A stored track. Instances handed out by the read methods are copies. */
    public static final class Track {
        public int id;
        public int uid;
        public String description;
        public String time;
        public int hot;
        public String kml;
        public double startLat;
        public double startLon;
        public double endLat;
        public double endLon;

        Track copy() {
            Track t = new Track();
            t.id = id;
            t.uid = uid;
            t.description = description;
            t.time = time;
            t.hot = hot;
            t.kml = kml;
            t.startLat = startLat;
            t.startLon = startLon;
            t.endLat = endLat;
            t.endLon = endLon;
            return t;
        }

        LocalDateTime when() {
            return LocalDateTime.parse(time, TIME_FORMAT);
        }
    }

    private static final class Hotspot {
        final int id;
        final String ssid;
        final String mac;
        final String capabilities;
        final double lat;
        final double lon;

        Hotspot(int id, String ssid, String mac, String capabilities, double lat, double lon) {
            this.id = id;
            this.ssid = ssid;
            this.mac = mac;
            this.capabilities = capabilities;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private static final class User {
        final int uid;
        String email;
        String password;

        User(int uid) {
            this.uid = uid;
        }
    }

    private static final class Release {
        final String version;
        final String notes;
        final byte[] apk;

        Release(String version, String notes, byte[] apk) {
            this.version = version;
            this.notes = notes;
            this.apk = apk;
        }
    }

    private final Object lock = new Object();
    private final Map<Integer, Track> tracks = new LinkedHashMap<>();
    private final List<Hotspot> hotspots = new ArrayList<>();
    private final Map<String, User> usersByMd5 = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextTrackId = 1;
    private int nextUid = 1000;
    private Release release;

    private final HttpServer server;
    private final ExecutorService executor;

    private TrackServiceStub(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static TrackServiceStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "track-service-stub");
                t.setDaemon(true);
                return t;
            });
            TrackServiceStub stub = new TrackServiceStub(server, executor);
            server.createContext("/", stub::handle);
            server.setExecutor(executor);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ------------------------------------------------------------------ test API

    /** Stores a track as if uploaded; time null or blank = now (GMT+8). Returns its id. */
    public int addTrack(int uid, String description, String time, String kml) {
        String t = (time == null || time.trim().isEmpty()) ? now().format(TIME_FORMAT) : time.trim();
        try {
            LocalDateTime.parse(t, TIME_FORMAT);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("time must be yyyy-MM-dd HH:mm:ss: " + time, e);
        }
        return store(uid, description == null ? "" : description, t, kml == null ? "" : kml);
    }

    public void addHotspot(String ssid, String mac, String capabilities, double lat, double lon) {
        synchronized (lock) {
            hotspots.add(new Hotspot(hotspots.size() + 1, nz(ssid), nz(mac), nz(capabilities), lat, lon));
        }
    }

    /** The newest version on offer; apk null = the file is missing. version null withdraws the release. */
    public void setRelease(String version, String notes, byte[] apk) {
        synchronized (lock) {
            release = version == null ? null : new Release(version.trim(), nz(notes), apk == null ? null : apk.clone());
        }
    }

    /** POST bodies received, in order. */
    public List<String> requests() {
        synchronized (lock) {
            return new ArrayList<>(requests);
        }
    }

    /** Hot count of a stored track, -1 if there is none with that id. */
    public int hotCount(int id) {
        synchronized (lock) {
            Track t = tracks.get(id);
            return t == null ? -1 : t.hot;
        }
    }

    /** Copy of the stored track, null if unknown. */
    public Track track(int id) {
        synchronized (lock) {
            Track t = tracks.get(id);
            return t == null ? null : t.copy();
        }
    }

    /** Copies of all stored tracks (added and uploaded), by id. */
    public List<Track> tracks() {
        synchronized (lock) {
            List<Track> out = new ArrayList<>();
            for (Track t : tracks.values()) {
                out.add(t.copy());
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("POST".equals(method)) {
                synchronized (lock) {
                    requests.add(new String(body, StandardCharsets.UTF_8));
                }
            }
            switch (path) {
                case "/reg":
                case "/uploadtrack":
                case "/gettrack":
                case "/updatetrackhot":
                case "/getwifidata":
                case "/ci":
                    String answer = answerPost(path.substring(1), body);
                    send(ex, 200, "text/xml; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
                    return;
                case "/apk/myTrack.apk":
                    byte[] apk;
                    synchronized (lock) {
                        apk = release == null ? null : release.apk;
                    }
                    if (apk == null) {
                        notFound(ex);
                    } else {
                        send(ex, 200, "application/vnd.android.package-archive", apk);
                    }
                    return;
                default:
                    if (path.startsWith("/uploadtrack/") && "GET".equals(method)) {
                        String kml = kmlFor(path.substring("/uploadtrack/".length()));
                        if (kml == null) {
                            notFound(ex);
                        } else {
                            send(ex, 200, "text/xml; charset=UTF-8", kml.getBytes(StandardCharsets.UTF_8));
                        }
                        return;
                    }
                    notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String answerPost(String endpoint, byte[] body) {
        Document doc;
        try {
            doc = parse(body);
        } catch (Exception e) {
            return fail("bad xml");
        }
        switch (endpoint) {
            case "reg":
                return register(doc);
            case "uploadtrack":
                return upload(doc);
            case "gettrack":
                return getTracks(doc);
            case "updatetrackhot":
                return updateHot(doc);
            case "getwifidata":
                return wifiData(doc);
            case "ci":
                return checkUpdate(doc);
            default:
                return fail("unknown request");
        }
    }

    // ------------------------------------------------------------------ endpoints

    private String register(Document doc) {
        String md5 = text(doc, "md5");
        if (md5 == null || md5.isEmpty()) {
            return fail("missing md5");
        }
        String email = nz(text(doc, "email"));
        String pw = nz(text(doc, "pw"));
        User user;
        synchronized (lock) {
            user = usersByMd5.get(md5);
            if (user == null) {
                user = new User(nextUid++);
                usersByMd5.put(md5, user);
            }
            user.email = email;
            user.password = pw;
        }
        return ok("<s>1</s>" + el("uid", String.valueOf(user.uid)) + el("pw", pw) + el("imsi", md5)
                + el("name", "user" + user.uid) + el("email", email));
    }

    private String upload(Document doc) {
        String uidText = text(doc, "uid");
        int uid;
        try {
            uid = Integer.parseInt(uidText);
        } catch (Exception e) {
            return fail("bad uid");
        }
        String encoded = text(doc, "kml");
        if (encoded == null || encoded.isEmpty()) {
            return fail("missing kml");
        }
        String kml;
        try {
            kml = decodeKml(encoded);
        } catch (Exception e) {
            return fail("bad kml: " + e.getMessage());
        }
        if (kml == null) {
            return fail("bad kml: no zip entry");
        }
        int id = store(uid, nz(text(doc, "disc")), now().format(TIME_FORMAT), kml);
        return ok("<s>1</s>" + el("err", "/uploadtrack/" + id + ".kml"));
    }

    private String getTracks(Document doc) {
        String mode = nz(text(doc, "m"));
        String param = nz(text(doc, "p"));
        int count = DEFAULT_TRACK_COUNT;
        try {
            count = Integer.parseInt(nz(text(doc, "n")));
        } catch (NumberFormatException e) {
            // default count
        }
        List<Track> all = tracks();
        Comparator<Track> newestFirst = Comparator.comparing(Track::when).thenComparingInt(t -> t.id).reversed();
        List<Track> chosen = new ArrayList<>();
        Map<Integer, Double> dist = new HashMap<>();
        switch (mode) {
            case "1": {
                LocalDateTime until;
                try {
                    until = LocalDateTime.parse(param, TIME_FORMAT);
                } catch (DateTimeParseException e) {
                    until = now();
                }
                for (Track t : all) {
                    if (!t.when().isAfter(until)) {
                        chosen.add(t);
                    }
                }
                chosen.sort(newestFirst);
                break;
            }
            case "2":
                chosen.addAll(all);
                chosen.sort(Comparator.comparingInt((Track t) -> t.hot).reversed().thenComparing(newestFirst));
                break;
            case "3": {
                int uid;
                try {
                    uid = Integer.parseInt(param);
                } catch (NumberFormatException e) {
                    return fail("no track");
                }
                for (Track t : all) {
                    if (t.uid == uid) {
                        chosen.add(t);
                    }
                }
                chosen.sort(newestFirst);
                break;
            }
            case "4": {
                String[] parts = param.split(",");
                double lat;
                double lon;
                try {
                    lat = Double.parseDouble(parts[0].trim());
                    lon = Double.parseDouble(parts[1].trim());
                } catch (Exception e) {
                    return fail("bad position, expected lat,lon");
                }
                for (Track t : all) {
                    dist.put(t.id, haversine(lat, lon, t.startLat, t.startLon));
                    chosen.add(t);
                }
                chosen.sort(Comparator.comparingDouble((Track t) -> dist.get(t.id)).thenComparingInt(t -> t.id));
                break;
            }
            case "5": {
                String[] words = param.isEmpty() ? new String[0] : param.split("\\s+");
                for (Track t : all) {
                    String d = t.description.toLowerCase(Locale.ROOT);
                    boolean all2 = true;
                    for (String w : words) {
                        if (!d.contains(w.toLowerCase(Locale.ROOT))) {
                            all2 = false;
                            break;
                        }
                    }
                    if (all2) {
                        chosen.add(t);
                    }
                }
                chosen.sort(newestFirst);
                break;
            }
            default:
                return fail("bad mode");
        }
        if (chosen.size() > Math.max(count, 0)) {
            chosen = chosen.subList(0, Math.max(count, 0));
        }
        if (chosen.isEmpty()) {
            return fail("no track");
        }
        StringBuilder sb = new StringBuilder("<s>1</s>");
        for (Track t : chosen) {
            Double d = dist.get(t.id);
            sb.append("<track>")
                    .append(el("tid", String.valueOf(t.id)))
                    .append(el("uid", String.valueOf(t.uid)))
                    .append(el("disc", t.description))
                    .append(el("url", "/uploadtrack/" + t.id + ".kml"))
                    .append(el("time", t.time))
                    .append(el("hot", String.valueOf(t.hot)))
                    .append(el("slng", String.valueOf(t.startLon)))
                    .append(el("slat", String.valueOf(t.startLat)))
                    .append(el("elng", String.valueOf(t.endLon)))
                    .append(el("elat", String.valueOf(t.endLat)))
                    .append(el("dist", d == null ? "0" : String.valueOf(Math.round(d * 100.0) / 100.0)))
                    .append("</track>");
        }
        return ok(sb.toString());
    }

    private String updateHot(Document doc) {
        int id;
        try {
            id = Integer.parseInt(nz(text(doc, "tid")));
        } catch (NumberFormatException e) {
            return fail("bad tid");
        }
        synchronized (lock) {
            Track t = tracks.get(id);
            if (t == null) {
                return fail("unknown track " + id);
            }
            t.hot++;
        }
        return ok("<s>1</s>");
    }

    private String wifiData(Document doc) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(nz(text(doc, "lat")));
            lon = Double.parseDouble(nz(text(doc, "log")));
        } catch (NumberFormatException e) {
            return fail("bad position");
        }
        double radius = DEFAULT_WIFI_RADIUS_M;
        try {
            radius = Double.parseDouble(nz(text(doc, "radius")));
        } catch (NumberFormatException e) {
            // default radius
        }
        int limit = Integer.MAX_VALUE;
        try {
            limit = Integer.parseInt(nz(text(doc, "limit")));
        } catch (NumberFormatException e) {
            // no limit
        }
        List<Hotspot> found = new ArrayList<>();
        Map<Integer, Double> dist = new HashMap<>();
        synchronized (lock) {
            for (Hotspot h : hotspots) {
                double d = haversine(lat, lon, h.lat, h.lon);
                if (d <= radius) {
                    dist.put(h.id, d);
                    found.add(h);
                }
            }
        }
        found.sort(Comparator.comparingDouble((Hotspot h) -> dist.get(h.id)).thenComparingInt(h -> h.id));
        if (found.size() > Math.max(limit, 0)) {
            found = found.subList(0, Math.max(limit, 0));
        }
        StringBuilder list = new StringBuilder();
        for (Hotspot h : found) {
            list.append("<wifi>")
                    .append(el("id", String.valueOf(h.id)))
                    .append(el("ssid", h.ssid))
                    .append(el("mac", h.mac))
                    .append(el("capa", h.capabilities))
                    .append(el("lat", String.valueOf(h.lat)))
                    .append(el("log", String.valueOf(h.lon)))
                    .append("</wifi>");
        }
        return ok("<s>1</s>" + el("wifilist", encodeWifiList(list.toString())));
    }

    private String checkUpdate(Document doc) {
        String current = nz(text(doc, "v"));
        Release r;
        synchronized (lock) {
            r = release;
        }
        if (r == null || compareVersions(r.version, current) <= 0) {
            return ok("<s>0</s>");
        }
        return ok("<s>1</s>" + el("url", baseUrl() + "apk/myTrack.apk") + el("f", r.notes));
    }

    private String kmlFor(String file) {
        if (!file.endsWith(".kml")) {
            return null;
        }
        int id;
        try {
            id = Integer.parseInt(file.substring(0, file.length() - 4));
        } catch (NumberFormatException e) {
            return null;
        }
        synchronized (lock) {
            Track t = tracks.get(id);
            return t == null ? null : t.kml;
        }
    }

    // ------------------------------------------------------------------ storage

    private int store(int uid, String description, String time, String kml) {
        double[] first = null;
        double[] last = null;
        Matcher m = COORDINATES.matcher(kml);
        while (m.find()) {
            String[] tuples = m.group(1).trim().split("\\s+");
            double[] a = lonLat(tuples[0]);
            double[] b = lonLat(tuples[tuples.length - 1]);
            if (first == null && a != null) {
                first = a;
            }
            if (b != null) {
                last = b;
            }
        }
        Track t = new Track();
        t.uid = uid;
        t.description = description;
        t.time = time;
        t.hot = 0;
        t.kml = kml;
        if (first != null) {
            t.startLon = first[0];
            t.startLat = first[1];
        }
        if (last != null) {
            t.endLon = last[0];
            t.endLat = last[1];
        }
        synchronized (lock) {
            t.id = nextTrackId++;
            tracks.put(t.id, t);
            return t.id;
        }
    }

    /** "lon,lat[,alt]" to {lon, lat}, null if unparsable. */
    private static double[] lonLat(String tuple) {
        String[] p = tuple.split(",");
        if (p.length < 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ encodings

    /**
     * Reverses the client's upload encoding: Base64 (line breaks allowed) of the UTF-8 bytes of
     * the ISO-8859-1 reading of a zip whose first entry holds the KML. Returns null when the data
     * holds no zip entry.
     */
    static String decodeKml(String encoded) throws IOException {
        byte[] utf8 = Base64.getMimeDecoder().decode(encoded);
        byte[] zip = new String(utf8, StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1);
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = zin.getNextEntry();
            if (entry == null) {
                return null;
            }
            return new String(readAll(zin), StandardCharsets.UTF_8);
        }
    }

    /**
     * Encodes the wifi list as the client decodes it: a zip with one entry "0" holding the list's
     * UTF-8 bytes, read as ISO-8859-1 text, whose UTF-8 bytes are Base64-encoded without line breaks.
     */
    static String encodeWifiList(String list) {
        try {
            byte[] zip = zip(list.getBytes(StandardCharsets.UTF_8));
            String s = new String(zip, StandardCharsets.ISO_8859_1);
            return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zip(byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zout = new ZipOutputStream(out)) {
            zout.putNextEntry(new ZipEntry("0"));
            zout.write(content);
            zout.closeEntry();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setXIncludeAware(false);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
        return b.parse(new ByteArrayInputStream(body));
    }

    /** Trimmed text of the first element with that tag, null if there is none. */
    private static String text(Document doc, String tag) {
        NodeList list = doc.getElementsByTagName(tag);
        if (list.getLength() == 0) {
            return null;
        }
        return list.item(0).getTextContent().trim();
    }

    private static String ok(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>" + content + "</r>";
    }

    private static String fail(String err) {
        return ok("<s>0</s>" + el("err", err));
    }

    private static String el(String tag, String text) {
        return "<" + tag + ">" + escape(text) + "</" + tag + ">";
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                        if (c != 0xFFFE && c != 0xFFFF) {
                            sb.append(c);
                        }
                    }
            }
        }
        return sb.toString();
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? leadingNumber(x[i]) : 0;
            long q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        String s = part.trim();
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(SERVICE_ZONE).withNano(0);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
