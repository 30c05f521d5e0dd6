// Stand-in for the servers the app talks to: every language's member site (accounts, keys, passwords, subscriptions)
// and the lesson calendar (lessons and archive from the date and stubs/lessons.txt, media made on request), in-process.
package stubs;

import com.obvefen.dailydose.Language.Language;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SiteServer {

    /**
     * Members of every site: "{host} {e-mail}" and "key {key}" → the member's fields, plus the entry "started".
     * Kept in the system properties because each Robolectric sandbox loads its own copy of this class, and all of
     * them must reach the one running server.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Map<String, String>> members = (Map<String, Map<String, String>>)
            System.getProperties().computeIfAbsent(SiteServer.class.getName(), name -> new ConcurrentHashMap<>());

    /** The crop id of full-size images; the app swaps it for THUMB to get a thumbnail. */
    private static final String CROP = "LARGE";

    private record Slide(String title, String text, boolean image) {}
    private record Lesson(String type, String title, List<Slide> slides) {}
    private record Reply(int status, String type, byte[] body) {}
    private interface Route { Reply answer(HttpExchange exchange) throws Exception; }

    private static final List<Lesson> lessons = new ArrayList<>();
    private static final Map<String, String[]> romans = new HashMap<>();
    private static Period firstDateBeforeToday;

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(SiteServer.class.getResourceAsStream("lessons.txt"), UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] word = line.split(" ", 2);
                String[] part = word[1].split(" \\| ", 2);
                switch (word[0]) {
                    case "first" -> firstDateBeforeToday = Period.parse(word[1]);
                    case "lesson" -> lessons.add(new Lesson(part[0], part[1], new ArrayList<>()));
                    case "slide", "slide+" -> lessons.get(lessons.size() - 1).slides().add(new Slide(part[0], part[1], word[0].equals("slide+")));
                    case "roman" -> {
                        String[] roman = word[1].split(" ", 3);
                        romans.put(roman[0] + " " + roman[1], roman[2].split(" "));
                    }
                    default -> throw new IllegalArgumentException("lessons.txt: " + line);
                }
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Points the hosts of the 18 Language classes at this machine (the hosts file named by jdk.net.hosts.file), makes and
     * trusts a self-signed certificate for them, and serves HTTPS on 127.0.0.1:443 and HTTP (media) on 127.0.0.1:80.
     * Does nothing when the server already runs.
     */
    public static void start() throws Exception {
        synchronized (members) {
            if (members.containsKey("started")) return;
            Set<String> hosts = new TreeSet<>();
            for (Language language : languages()) {
                hosts.add(URI.create(language.siteMainUrlStr()).getHost());
                hosts.add(URI.create(language.homeDateURL()).getHost());
            }
            Path hostsFile = Path.of(System.getProperty("jdk.net.hosts.file"));
            Files.createDirectories(hostsFile.getParent());
            StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
            for (String host : hosts) lines.append("127.0.0.1 ").append(host).append('\n');
            Files.writeString(hostsFile, lines);

            SSLContext ssl = trustNewCertificate(hosts, hostsFile.resolveSibling("stubs-keystore.p12"));
            System.setProperty("java.awt.headless", "true");
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", exchange -> serve(exchange, SiteServer::site));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", exchange -> serve(exchange, SiteServer::media));
            for (HttpServer server : List.of(https, http)) {
                server.setExecutor(Executors.newCachedThreadPool(task -> daemon(new Thread(task))));
                // The server's dispatcher thread takes the daemon flag of the thread that starts it: the servers never
                // keep the JVM alive.
                Thread starter = daemon(new Thread(server::start));
                starter.start();
                starter.join();
            }
            members.put("started", Map.of());
        }
    }

    /** Test only: the site of siteMainUrl gets (or resets) this member, free and without premium access. */
    public static void addMember(String siteMainUrl, String email, String password) {
        String site = URI.create(siteMainUrl).getHost();
        members.put(site + " " + email.toLowerCase(Locale.ROOT), newMember(site, email, password));
    }

    /** Test only: the member gets premium access, as a paid subscription would give. */
    public static void grantPremium(String siteMainUrl, String email) {
        Map<String, String> member = members.get(URI.create(siteMainUrl).getHost() + " " + email.toLowerCase(Locale.ROOT));
        member.put("subscription", "premium");
        member.put("hasPremiumAccess", "true");
    }

    // ---- member site and calendar (HTTPS) ----

    private static Reply site(HttpExchange exchange) throws Exception {
        String site = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = formFields(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        form.putAll(formFields(exchange.getRequestURI().getRawQuery()));
        Map<String, String> member = members.get("key " + form.get("key"));
        if (member != null && !member.get("site").equals(site)) member = null;

        String[] segment = path.split("/");
        if (path.equals("/cal/v1/view/archive")) return archive(site, form.get("lang"), LocalDate.parse(form.get("date")));
        if (path.startsWith("/cal/v1/view/") && segment.length == 8) {
            LocalDate date = LocalDate.of(Integer.parseInt(segment[5]), Integer.parseInt(segment[6]), Integer.parseInt(segment[7]));
            return lesson(site, segment[4], date);
        }
        switch (path) {
            case "/member/signup_service_level.php": {
                String email = form.get("email");
                if (blank(email) || blank(form.get("signup_level_selected")) || blank(form.get("pass0"))) {
                    return text("false,Please fill in all the required fields.");
                }
                synchronized (members) {
                    if (members.putIfAbsent(site + " " + email.toLowerCase(Locale.ROOT), newMember(site, email, form.get("pass0"))) != null) {
                        return text("false,This e-mail address is already registered.");
                    }
                }
                return text("true");
            }
            case "/learningcenter/json/login": {
                member = members.get(site + " " + String.valueOf(form.get("login")).toLowerCase(Locale.ROOT));
                if (member == null || !member.get("password").equals(form.get("password"))) {
                    return json(map("success", false, "message", "The e-mail or password is incorrect."));
                }
                String key = UUID.randomUUID().toString().replace("-", "");
                members.put("key " + key, member);
                return json(map("success", true, "data", map("key", key, "rememberme", "", "guidmember", member.get("guidmember"),
                        "loggedin", "1", "name_f", "", "name_l", "", "login", member.get("email"), "email", member.get("email"),
                        "memberid", member.get("memberid"), "subscription", member.get("subscription"), "status", member.get("status"),
                        "message", "", "renewdate", "", "renewurl", "", "btntxt", "", "bnrtxt", "",
                        "hasPremiumAccess", Boolean.parseBoolean(member.get("hasPremiumAccess")))));
            }
            case "/learningcenter/json/change_password": {
                if (member == null) return json(map("success", false, "message", "Please log in again"));
                if (!member.get("password").equals(form.get("oldpass"))) {
                    return json(map("success", false, "message", "The current password is incorrect"));
                }
                if (blank(form.get("newpass"))) return json(map("success", false, "message", "Please enter a new password"));
                member.put("password", form.get("newpass"));
                return json(map("success", true, "message", "Your password was changed"));
            }
            case "/learningcenter/json/subscription": {
                if (member == null) return json(map("success", false, "message", "Please log in again"));
                return json(map("data", map("subscription", member.get("subscription"), "status", member.get("status"),
                        "hasPremiumAccess", Boolean.parseBoolean(member.get("hasPremiumAccess")))));
            }
            case "/learningcenter/json/purchase_android":
                // Records nothing: premium comes only from a test's own grantPremium.
                return json(map("error", member != null ? 0 : 1));
            default:
                return null;
        }
    }

    private static Map<String, String> newMember(String site, String email, String password) {
        return new ConcurrentHashMap<>(Map.of("site", site, "email", email, "password", password,
                "memberid", String.valueOf(1000 + members.size()), "guidmember", UUID.randomUUID().toString(),
                "subscription", "free", "status", "active", "hasPremiumAccess", "false"));
    }

    /** The lesson of a date: month, day and weekday names of the date, then the lesson the data file gives that date. */
    private static Reply lesson(String host, String feed, LocalDate date) {
        Lesson lesson = lessons.get((int) Math.floorMod(date.toEpochDay(), lessons.size()));
        String media = "http://" + host + "/media/";
        List<Object> slides = new ArrayList<>();
        for (int i = 0; i < lesson.slides().size(); i++) {
            Slide slide = lesson.slides().get(i);
            slides.add(map("title", slide.title(), "text", slide.text(), "imgurl", slide.image() ? imageUrl(host, feed, date, i) : null));
        }
        return json(map(
                "date", map("month", dateName(host, feed, date, "month", "LLLL", date.getMonthValue()),
                        "day", dateName(host, feed, date, "day", "d", date.getDayOfMonth()),
                        "weekday", dateName(host, feed, date, "weekday", "cccc", date.getDayOfWeek().getValue())),
                "general", map("title", lesson.title(), "type", lesson.type()),
                "libsyn", map("audio", media + "audio/" + feed + "/" + date + "/lesson.wav",
                        "video", media + "video/" + feed + "/" + date + "/lesson.m4v"),
                "today", map("slides", slides)));
    }

    /** entry in the feed's language (feed "ja_jpn_jp" → locale ja-JP), english in English, roman from the data file. */
    private static Map<String, Object> dateName(String host, String feed, LocalDate date, String part, String pattern, int number) {
        String[] id = feed.split("_");
        Locale locale = Locale.forLanguageTag(id[0] + "-" + id[2].toUpperCase(Locale.ROOT));
        String[] roman = romans.get(feed + " " + part);
        return map("entry", DateTimeFormatter.ofPattern(pattern, locale).withDecimalStyle(DecimalStyle.of(locale)).format(date),
                "english", DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(date),
                "roman", roman == null ? null : roman[number - 1],
                "audio", "http://" + host + "/media/audio/" + feed + "/" + date + "/" + part + ".wav");
    }

    /** One entry a day from the first date to the day before date, oldest first; the image is the lesson's first one. */
    private static Reply archive(String host, String feed, LocalDate date) {
        List<Object> data = new ArrayList<>();
        for (LocalDate day = LocalDate.now().minus(firstDateBeforeToday); day.isBefore(date); day = day.plusDays(1)) {
            Lesson lesson = lessons.get((int) Math.floorMod(day.toEpochDay(), lessons.size()));
            int image = 0;
            while (image < lesson.slides().size() && !lesson.slides().get(image).image()) image++;
            data.add(map("key", List.of(feed, day.toString()),
                    "value", map("type", lesson.type(), "eotd", map("title", lesson.title()),
                            "image", image == lesson.slides().size() ? null : map("imgurl", imageUrl(host, feed, day, image), "cropid", CROP))));
        }
        return json(map("data", data));
    }

    private static String imageUrl(String host, String feed, LocalDate date, int slide) {
        return "http://" + host + "/media/img/" + feed + "/" + date + "/" + slide + "/" + CROP + ".png";
    }

    // ---- media (HTTP): /media/img/<feed>/<date>/<slide>/<crop id>.png, /media/audio/<feed>/<date>/<part>.wav ----

    private static Reply media(HttpExchange exchange) throws Exception {
        String[] segment = exchange.getRequestURI().getPath().split("/");
        if (segment.length == 7 && segment[1].equals("media") && segment[2].equals("img")) {
            return image(LocalDate.parse(segment[4]), Integer.parseInt(segment[5]), segment[6].equals("THUMB.png"));
        }
        if (segment.length == 6 && segment[1].equals("media") && segment[2].equals("audio")) {
            return audio(LocalDate.parse(segment[4]), segment[5]);
        }
        return null;
    }

    /** A picture of the date's colour with one dot per slide number; a thumbnail for the crop id THUMB. */
    private static Reply image(LocalDate date, int slide, boolean thumbnail) throws IOException {
        int width = thumbnail ? 96 : 640, height = thumbnail ? 96 : 360, radius = height / 8;
        float hue = Math.floorMod(date.toEpochDay(), 36) / 36f;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, .45f, .95f), width, height, Color.getHSBColor(hue + .1f, .7f, .65f)));
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.WHITE);
        for (int i = 0; i <= slide; i++) {
            graphics.fillOval(width / 2 + (3 * i - 3 * slide / 2) * radius - radius, height / 2 - radius, 2 * radius, 2 * radius);
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** A tone whose pitch follows the month, day or weekday of the date (or the date, for the lesson). */
    private static Reply audio(LocalDate date, String name) throws IOException {
        int note = switch (name) {
            case "month.wav" -> date.getMonthValue();
            case "day.wav" -> date.getDayOfMonth();
            case "weekday.wav" -> date.getDayOfWeek().getValue();
            case "lesson.wav" -> Math.floorMod(date.toEpochDay(), 24);
            default -> throw new IllegalArgumentException(name);
        };
        double hertz = 220 * Math.pow(2, note / 12.0);
        byte[] samples = new byte[name.equals("lesson.wav") ? 16000 : 4000];
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (128 + 90 * Math.sin(2 * Math.PI * hertz * i / 8000));
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length), AudioFileFormat.Type.WAVE, wav);
        return new Reply(200, "audio/wav", wav.toByteArray());
    }

    // ---- plumbing ----

    private static void serve(HttpExchange exchange, Route route) throws IOException {
        Reply reply;
        try {
            reply = route.answer(exchange);
            if (reply == null) reply = new Reply(404, "text/plain", ("Not found: " + exchange.getRequestURI()).getBytes(US_ASCII));
        } catch (Exception e) {
            reply = new Reply(400, "text/plain", ("Bad request: " + e).getBytes(UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length); // sets Content-Length
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    /** Every Language subclass of the package com.obvefen.dailydose.Language, found on the class path. */
    private static List<Language> languages() throws Exception {
        String folder = Language.class.getPackageName().replace('.', '/') + "/";
        ClassLoader loader = Language.class.getClassLoader();
        Set<String> files = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources(folder))) {
            if (url.getProtocol().equals("jar")) {
                ((JarURLConnection) url.openConnection()).getJarFile().stream().map(JarEntry::getName)
                        .filter(name -> name.startsWith(folder)).forEach(name -> files.add(name.substring(folder.length())));
            } else {
                try (Stream<Path> list = Files.list(Path.of(url.toURI()))) {
                    list.forEach(file -> files.add(file.getFileName().toString()));
                }
            }
        }
        List<Language> languages = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".class") || file.contains("$") || file.contains("/")) continue;
            Class<?> type = Class.forName(Language.class.getPackageName() + "." + file.replace(".class", ""), true, loader);
            if (type != Language.class && Language.class.isAssignableFrom(type)) {
                languages.add((Language) type.getDeclaredConstructor().newInstance());
            }
        }
        return languages;
    }

    /** A new self-signed certificate for the hosts, made by the JDK's keytool, trusted as the only one by this JVM. */
    private static SSLContext trustNewCertificate(Set<String> hosts, Path keystore) throws Exception {
        char[] password = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36).toCharArray();
        StringBuilder names = new StringBuilder("dns:localhost,ip:127.0.0.1");
        for (String host : hosts) names.append(",dns:").append(host);
        Files.deleteIfExists(keystore);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", new String(password),
                "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=stubs.SiteServer", "-ext", "SAN=" + names).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + output);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Robolectric puts Conscrypt first among the security providers, over which the JDK's TLS classes fail to
        // initialize; they initialize once per JVM, here, with Conscrypt set aside for the moment.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        ssl.createSSLEngine();
        if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return ssl;
    }

    private static Thread daemon(Thread thread) {
        thread.setDaemon(true);
        return thread;
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    private static Map<String, String> formFields(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
        }
        return fields;
    }

    private static Reply text(String body) {
        return new Reply(200, "text/html; charset=utf-8", body.getBytes(UTF_8));
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json", toJson(value).getBytes(US_ASCII));
    }

    /** JSON of maps, lists, strings, numbers and booleans; every non-ASCII character escaped, so any reader decodes it. */
    private static String toJson(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringJoiner members = new StringJoiner(",", "{", "}");
            map.forEach((key, field) -> members.add(toJson(key) + ":" + toJson(field)));
            return members.toString();
        }
        if (value instanceof List<?> list) {
            StringJoiner items = new StringJoiner(",", "[", "]");
            list.forEach(item -> items.add(toJson(item)));
            return items.toString();
        }
        if (value instanceof String string) {
            StringBuilder quoted = new StringBuilder("\"");
            for (char c : string.toCharArray()) {
                if (c == '"' || c == '\\') quoted.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) quoted.append(String.format("\\u%04x", (int) c));
                else quoted.append(c);
            }
            return quoted.append('"').toString();
        }
        return String.valueOf(value);
    }

    /** An ordered map of the key/value pairs; a null value leaves its key out. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
