/*
 * The stub server's VOD catalog (stubs/server/data/catalog.json) and the data method over it:
 * categories, tags, movie lists with conditions, order and paging, and movie details with their
 * episodes; plus the episodes' media files, built from the catalog's durations.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Catalog {
    private static final Pattern MEDIA = Pattern.compile("^/media/(\\d+)/(\\d+)\\.mp4$");
    final JsonArray categories;
    final JsonArray tags;
    final List<JsonObject> movies = new ArrayList<>();

    Catalog(JsonObject json) {
        categories = json.getAsJsonArray("categories");
        tags = json.getAsJsonArray("tags");
        json.getAsJsonArray("movies").forEach(m -> movies.add(m.getAsJsonObject()));
    }

    JsonObject method(JsonObject params) {
        String get = params == null || !params.has("get") ? "" : params.get("get").getAsString();
        JsonObject data = new JsonObject();
        switch (get) {
            case "category":
                List<JsonElement> sorted = new ArrayList<>();
                categories.forEach(sorted::add);
                sorted.sort(Comparator.comparingInt(c -> c.getAsJsonObject().get("sort").getAsInt()));
                data.add("list", StubServer.array(sorted));
                break;
            case "tag":
                data.add("list", tags);
                break;
            case "list":
                return list(params);
            case "detail":
                JsonObject movie = find(params.get("id").getAsInt());
                if (movie == null) {
                    return StubServer.result(404, "No such movie");
                }
                data = detail(movie);
                break;
            default:
                return StubServer.result(400, "Unknown request");
        }
        JsonObject reply = StubServer.result(0, "OK");
        reply.add("data", data);
        return reply;
    }

    private JsonObject find(int id) {
        return movies.stream().filter(m -> m.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    /** A category contains its own movies and those of its descendants. */
    private boolean inCategory(int cid, int category) {
        while (cid != 0) {
            if (cid == category) {
                return true;
            }
            int id = cid;
            cid = 0;
            for (JsonElement c : categories) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) {
                    cid = c.getAsJsonObject().get("pid").getAsInt();
                }
            }
        }
        return false;
    }

    private static boolean matches(JsonObject movie, JsonObject condition) {
        String value = movie.get(condition.get("field").getAsString()).getAsString();
        String wanted = condition.get("value").getAsString();
        if ("like".equals(condition.get("op").getAsString())) {
            String regex = Pattern.quote(wanted).replace("%", "\\E.*\\Q");
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
        }
        for (String one : wanted.split(",")) {
            if (one.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject list(JsonObject params) {
        Comparator<JsonObject> order = (a, b) -> 0;
        if (params.has("orderby")) {
            for (JsonElement e : params.getAsJsonArray("orderby")) {
                String field = e.getAsJsonObject().get("field").getAsString();
                Comparator<JsonObject> by = Comparator.comparingLong(m -> m.get(field).getAsLong());
                order = order.thenComparing("desc".equals(e.getAsJsonObject().get("order").getAsString()) ? by.reversed() : by);
            }
        }
        List<JsonObject> found = movies.stream()
                .filter(m -> !params.has("category") || inCategory(m.get("cid").getAsInt(), params.get("category").getAsInt()))
                .filter(m -> !params.has("conditions") || allMatch(m, params.getAsJsonArray("conditions")))
                .sorted(order)
                .collect(Collectors.toList());
        int number = params.has("number") ? params.get("number").getAsInt() : 20;
        int page = params.has("page") ? params.get("page").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * number; i >= 0 && i < found.size() && i < page * number; i++) {
            JsonObject m = found.get(i);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "title", "img", "cid"}) {
                item.add(key, m.get(key));
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", found.size());
        data.add("list", list);
        JsonObject reply = StubServer.result(0, "OK");
        reply.add("data", data);
        return reply;
    }

    private static boolean allMatch(JsonObject movie, JsonArray conditions) {
        for (JsonElement c : conditions) {
            if (!matches(movie, c.getAsJsonObject())) {
                return false;
            }
        }
        return true;
    }

    private JsonObject detail(JsonObject movie) {
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "title", "year", "content", "img", "area", "language", "director", "actor", "cid"}) {
            detail.add(key, movie.get(key));
        }
        int seconds = movie.get("seconds").getAsInt();
        detail.addProperty("duration", seconds / 60 + " min");
        JsonArray urls = new JsonArray();
        for (int n = 1; n <= movie.get("episodes").getAsInt(); n++) {
            JsonObject url = new JsonObject();
            int id = movie.get("id").getAsInt();
            url.addProperty("url", "/media/" + id + "/" + n + ".mp4");
            String subtitle = "static/subs/" + id + "_" + n + ".srt";
            if (Files.exists(Paths.get("stubs", "server", "data", subtitle))) {
                url.addProperty("subtitle", subtitle);
            }
            urls.add(url);
        }
        detail.add("urls", urls);
        return detail;
    }

    /**
     * An episode's media: an MP4 with only its movie header, whose duration is the catalog's
     * length of the episode, and the header of one 1920x1080 video track.
     */
    byte[] media(String path) throws IOException {
        Matcher m = MEDIA.matcher(path);
        JsonObject movie = m.matches() ? find(Integer.parseInt(m.group(1))) : null;
        if (movie == null || Integer.parseInt(m.group(2)) > movie.get("episodes").getAsInt()) {
            return null;
        }
        // Unlike a real episode file, the MP4 built here holds only ftyp and moov boxes, with no
        // mdat or sample tables, so a player can read its duration and 1920x1080 size but gets no
        // frames.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(20);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isom");
        out.writeInt(8 + 108 + 8 + 92);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(movie.get("seconds").getAsInt() * 1000);
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            out.writeInt(v);
        }
        out.write(new byte[24]);
        out.writeInt(2);
        out.writeInt(8 + 92);
        out.writeBytes("trak");
        out.writeInt(92);
        out.writeBytes("tkhd");
        out.writeInt(3);
        out.write(new byte[8]);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(movie.get("seconds").getAsInt() * 1000);
        out.write(new byte[16]);
        for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            out.writeInt(v);
        }
        out.writeInt(1920 << 16);
        out.writeInt(1080 << 16);
        return bytes.toByteArray();
    }
}
