// STAND-IN (stubs/): the content server and RSS feed the app reads, which cannot be reached here.
package church.project.dailybible.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's content server (https://wiki.dailyreading.example/doc-sach/KTHN/...) and
 * for the RSS feed that LecturePresenter reads; neither can be reached here. It runs on
 * 127.0.0.1 with the JDK's HTTP server and publishes every quarter from 2023 Q3 through the
 * quarter after today's, each day given one of the sample lectures in stubs/sample-lectures.json.
 * Paths: svtk-quy-Q-YYYY (summary), svtk-quy-Q-YYYY/all (details), /feed (RSS 2.0 of the last
 * days up to today, newest first). A quarter it has not published answers 404 with no body.
 */
public class ContentServer {

    public static final String AUDIO_ROOT = "https://wiki.dailyreading.example/audio/";
    private static final String LECTURE_ROOT = "https://wiki.dailyreading.example/bai-hoc/";
    private static final Pattern QUARTER_PATH = Pattern.compile("/doc-sach/KTHN/svtk-quy-(\\d)-(\\d{4})(/all)?");
    private static final int FEED_DAYS = 10;

    private final HttpServer server;
    private final JSONArray samples;
    private final Map<String, String> versions = new HashMap<>();

    public ContentServer() throws IOException, JSONException {
        samples = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "sample-lectures.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Publishes a new version of a quarter, as the server does when a quarter's lectures change. */
    public void setVersion(int quarter, int year, String version) {
        versions.put(quarter + "-" + year, version);
    }

    public void resetVersions() {
        versions.clear();
    }

    public static boolean isPublished(int quarter, int year) {
        LocalDate next = LocalDate.now().plusMonths(3);
        int last = next.getYear() * 4 + (next.getMonthValue() - 1) / 3;
        int asked = year * 4 + quarter - 1;
        return quarter >= 1 && quarter <= 4 && asked >= 2023 * 4 + 2 && asked <= last;
    }

    /** The lecture the server publishes for a day. */
    public JSONObject lecture(LocalDate date) throws JSONException {
        JSONObject sample = samples.getJSONObject((int) (date.toEpochDay() % samples.length()));
        JSONObject lecture = new JSONObject(sample.toString());
        lecture.put("content_id", String.valueOf(date.toEpochDay()));
        lecture.put("category_id", "1");
        lecture.put("category_name", "Bài học Kinh Thánh hằng ngày");
        lecture.put("name", sample.getString("title"));
        lecture.put("date", date.toString());
        lecture.put("audio_url", AUDIO_ROOT + date + ".mp3");
        return lecture;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        String type = "application/json; charset=utf-8";
        try {
            Matcher matcher = QUARTER_PATH.matcher(path);
            if (matcher.matches()) {
                int quarter = Integer.parseInt(matcher.group(1));
                int year = Integer.parseInt(matcher.group(2));
                if (isPublished(quarter, year)) {
                    body = matcher.group(3) == null ? summary(quarter, year) : details(quarter, year);
                }
            } else if (path.equals("/feed")) {
                body = feed();
                type = "application/rss+xml; charset=utf-8";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private String summary(int quarter, int year) throws JSONException {
        JSONObject contents = new JSONObject();
        for (LocalDate day = firstDay(quarter, year); day.isBefore(firstDay(quarter, year).plusMonths(3)); day = day.plusDays(1)) {
            contents.put(day.toString(), new JSONObject().put("name", lecture(day).getString("name")));
        }
        return new JSONObject()
                .put("version", versions.getOrDefault(quarter + "-" + year, "1"))
                .put("contents", contents)
                .toString();
    }

    private String details(int quarter, int year) throws JSONException {
        JSONObject days = new JSONObject();
        for (LocalDate day = firstDay(quarter, year); day.isBefore(firstDay(quarter, year).plusMonths(3)); day = day.plusDays(1)) {
            days.put(day.toString(), lecture(day));
        }
        return days.toString();
    }

    private String feed() throws JSONException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
                + "<title>Bài học Kinh Thánh hằng ngày</title>\n<link>" + LECTURE_ROOT + "</link>\n");
        for (int i = 0; i < FEED_DAYS; i++) {
            LocalDate day = LocalDate.now().minusDays(i);
            xml.append("<item>\n<title>").append(escape(lecture(day).getString("title"))).append("</title>\n<link>")
                    .append(LECTURE_ROOT).append(day).append("</link>\n</item>\n");
        }
        return xml.append("</channel>\n</rss>\n").toString();
    }

    private static LocalDate firstDay(int quarter, int year) {
        return LocalDate.of(year, (quarter - 1) * 3 + 1, 1);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
