// Stand-in for the school site's content API (not the real server): serves the paths the app's
// api_* strings build, computing each answer from site.json.
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {
    /** Folder of site.json and img/, relative to the working directory. */
    private static final Path DIR = Path.of("stubs", "server");
    private static final Pattern PICTURE = Pattern.compile("/img/([\\w-]+\\.png)");
    private static final Pattern SPORT_LINKS = Pattern.compile("/sports/([^/]+)/api/misc/listLinks");

    private final HttpServer server;
    private final JSONObject site;

    private ContentServer(HttpServer server, JSONObject site) {
        this.server = server;
        this.site = site;
    }

    /** Binds to the loopback address on the port, loads site.json and starts serving. */
    public static ContentServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        String text = Files.readString(DIR.resolve("site.json")).replace("{site}", base);
        JSONObject site;
        try {
            site = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("site.json is not valid JSON", e);
        }
        ContentServer content = new ContentServer(server, site);
        server.createContext("/", content::handle);
        server.start();
        return content;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves on the port given as the first argument until the process is killed. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Serving on http://localhost:" + args[0] + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Matcher picture = PICTURE.matcher(path);
            String page = site.optJSONObject("pages").optString(path.substring(1), null);
            if (picture.matches()) {
                Path file = DIR.resolve("img").resolve(picture.group(1));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    sendJson(exchange, 404, data("msg", "no picture " + picture.group(1)));
                }
            } else if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    sendJson(exchange, 200, answer(path, query(exchange.getRequestURI().getRawQuery())));
                } catch (IllegalArgumentException e) {
                    sendJson(exchange, 400, data("msg", e.getMessage()));
                }
            }
        }
    }

    /** The JSON answer for an API path; an unknown path or a bad parameter throws IllegalArgumentException. */
    private JSONObject answer(String path, Map<String, String> query) {
        return switch (path) {
            case "/api/news/articles" -> data("articles", articles(query));
            case "/api/search/news" -> data("articles", search(query));
            case "/api/photos/galleries" -> data("galleries", galleries(query.get("galleriesID")));
            case "/api/roster/players" -> players(query);
            case "/api/sports" -> data("sports", query.containsKey("sportID")
                    ? new JSONArray().put(find("sports", "sportID", query.get("sportID")))
                    : list("sports"));
            case "/api/staff/members" -> data("staff", query.containsKey("staffID")
                    ? new JSONArray().put(find("staff", "staffID", query.get("staffID")))
                    : bySport("staff", query.get("sportID")));
            case "/api/misc/listLinks" -> data("links", links(""));
            case "/api/schedule" -> data("schedule", bySport("schedule", query.get("sportID")));
            case "/api/facilities" -> data("facilities", list("facilities"));
            default -> {
                Matcher sportLinks = SPORT_LINKS.matcher(path);
                if (!sportLinks.matches()) {
                    throw new IllegalArgumentException("unknown path " + path);
                }
                find("sports", "sportID", sportLinks.group(1));
                yield data("links", links(sportLinks.group(1)));
            }
        };
    }

    /** One story by newsID, or a page (start, count) of all stories or of one sport's stories. */
    private JSONArray articles(Map<String, String> query) {
        if (query.containsKey("newsID")) {
            return new JSONArray().put(find("articles", "newsID", query.get("newsID")));
        }
        JSONArray stories = bySport("articles", query.get("sportID"));
        int start = number(query, "start", 0);
        int count = number(query, "count", stories.length());
        JSONArray page = new JSONArray();
        for (int i = start; i < stories.length() && page.length() < count; i++) {
            page.put(stories.opt(i));
        }
        return page;
    }

    /** The stories whose title contains the criteria, ignoring case. */
    private JSONArray search(Map<String, String> query) {
        String criteria = query.get("criteria");
        if (criteria == null) {
            throw new IllegalArgumentException("criteria is required");
        }
        String wanted = criteria.toLowerCase(Locale.ROOT);
        return filter(bySport("articles", query.get("sportID")),
                story -> story.optString("title").toLowerCase(Locale.ROOT).contains(wanted));
    }

    /** Every photo of one gallery, or every gallery shown by its first photo. */
    private JSONArray galleries(String galleryID) {
        JSONArray entries = new JSONArray();
        if (galleryID != null) {
            JSONObject gallery = find("galleries", "galleryID", galleryID);
            JSONArray photos = gallery.optJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.optJSONObject(i);
                entries.put(galleryEntry(gallery, photo.optString("caption"), photo));
            }
        } else {
            JSONArray galleries = list("galleries");
            for (int i = 0; i < galleries.length(); i++) {
                JSONObject gallery = galleries.optJSONObject(i);
                JSONObject first = gallery.optJSONArray("photos").optJSONObject(0);
                entries.put(galleryEntry(gallery, gallery.optString("name"), first == null ? new JSONObject() : first));
            }
        }
        return entries;
    }

    private static JSONObject galleryEntry(JSONObject gallery, String caption, JSONObject photo) {
        return object("galleryID", gallery.optString("galleryID"), "name", gallery.optString("name"),
                "caption", caption, "image", photo.optString("image"), "thumbnail", photo.optString("thumbnail"),
                "galleryDate", gallery.optString("galleryDate"));
    }

    /** One player by rosterID, or one sport's roster (a message while it has no players). */
    private JSONObject players(Map<String, String> query) {
        if (query.containsKey("rosterID")) {
            return data("players", new JSONArray().put(find("players", "rosterID", query.get("rosterID"))));
        }
        String sportID = query.get("sportID");
        if (sportID == null) {
            throw new IllegalArgumentException("rosterID or sportID is required");
        }
        JSONArray players = bySport("players", sportID);
        if (players.length() == 0) {
            String sportName = find("sports", "sportID", sportID).optString("sportName");
            return data("msg", "The roster for " + sportName + " has not been released yet.");
        }
        return data("players", players);
    }

    /** The links of one sport ("" for the general ones), without their sportID. */
    private JSONArray links(String sportID) {
        JSONArray links = filter(list("links"), link -> link.optString("sportID").equals(sportID));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            // put drops a key whose value is null, so a missing field stays missing.
            answer.put(object("LinkName", link.opt("LinkName"), "LinkUrl", link.opt("LinkUrl"),
                    "LinkHandler", link.opt("LinkHandler")));
        }
        return answer;
    }

    /** The entries of a list for one sport, or all of them when sportID is null; an unknown sport is refused. */
    private JSONArray bySport(String name, String sportID) {
        if (sportID == null) {
            return list(name);
        }
        find("sports", "sportID", sportID);
        return filter(list(name), entry -> entry.optString("sportID").equals(sportID));
    }

    /** The entry of a list whose key has the value; none is a bad parameter. */
    private JSONObject find(String name, String key, String value) {
        JSONArray hits = filter(list(name), entry -> entry.optString(key).equals(value));
        if (hits.length() == 0) {
            throw new IllegalArgumentException("unknown " + key + " " + value);
        }
        return hits.optJSONObject(0);
    }

    private JSONArray list(String name) {
        return site.optJSONArray(name);
    }

    private static JSONArray filter(JSONArray entries, Predicate<JSONObject> keep) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            if (keep.test(entries.optJSONObject(i))) {
                kept.put(entries.optJSONObject(i));
            }
        }
        return kept;
    }

    /** The query parameters, decoded; empty ones are left out. */
    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && equals < pair.length() - 1) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        if (value == null) {
            return fallback;
        }
        if (!value.matches("\\d{1,9}")) {
            throw new IllegalArgumentException(name + " must be a whole number, not " + value);
        }
        return Integer.parseInt(value);
    }

    private static JSONObject data(String key, Object value) {
        return object("data", object(key, value));
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e); // put only fails for a null key or a non-finite number
        }
        return object;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
