/*
 * The stub server's speech index files, built from the catalog with Lucene 4: for each text type
 * (VOD_TITLE, VOD_ACTOR, VOD_DIRECTOR) a zip of one index version, and its update.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SpeechIndex {
    static final String VERSION = "1";
    private static final Pattern PATH = Pattern.compile("^/lucene/[^/]+/(VOD_TITLE|VOD_ACTOR|VOD_DIRECTOR)/(update\\.json|" + VERSION + "\\.zip)$");
    private static final Map<String, File> BUILT = new ConcurrentHashMap<>();

    /** The file at path: an index's update.json or its zip; null for any other path. */
    static byte[] file(Catalog catalog, String path) throws IOException {
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        File dir = build(catalog, m.group(1));
        // the writer's empty lock file is not part of a published index
        File[] files = dir.listFiles((d, name) -> !name.equals(IndexWriter.WRITE_LOCK_NAME));
        if (m.group(2).equals("update.json")) {
            JsonObject info = new JsonObject();
            info.addProperty("version", VERSION);
            info.addProperty("fileCount", files.length);
            return info.toString().getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(VERSION + "/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static synchronized File build(Catalog catalog, String type) throws IOException {
        File dir = BUILT.get(type);
        if (dir != null) {
            return dir;
        }
        dir = Files.createTempDirectory("speech-" + type).toFile();
        // This analyzer's tokenizer yields no tokens, but that never takes effect here because
        // every field added is a StringField, which Lucene indexes as one untokenized term without
        // running the analyzer.
        Analyzer none = new Analyzer() {
            @Override
            protected TokenStreamComponents createComponents(String field, Reader reader) {
                return new TokenStreamComponents(new Tokenizer(reader) {
                    @Override
                    public boolean incrementToken() {
                        return false;
                    }
                });
            }
        };
        try (FSDirectory fs = FSDirectory.open(dir);
             IndexWriter writer = new IndexWriter(fs, new IndexWriterConfig(Version.LUCENE_4_10_4, none))) {
            for (JsonObject movie : catalog.movies) {
                String texts = type.equals("VOD_TITLE") ? movie.get("title").getAsString()
                        : movie.get(type.equals("VOD_ACTOR") ? "actor" : "director").getAsString();
                for (String text : type.equals("VOD_TITLE") ? new String[]{texts} : texts.split(" ")) {
                    writer.addDocument(document(catalog, movie, type, text));
                }
            }
        }
        BUILT.put(type, dir);
        return dir;
    }

    /** A text of the movie: searched whole (CHS_TEXT) and by character (CHS_CHAR). */
    private static Document document(Catalog catalog, JsonObject movie, String type, String text) {
        Document doc = new Document();
        String pinyin = movie.get("pinyin").getAsString();
        int cid = movie.get("cid").getAsInt();
        String pid = "0";
        for (JsonElement c : catalog.categories) {
            if (c.getAsJsonObject().get("id").getAsInt() == cid) {
                pid = c.getAsJsonObject().get("pid").getAsString();
            }
        }
        String[][] fields = {{"MID", movie.get("id").getAsString()}, {"SRC_TEXT", movie.get("title").getAsString()},
                {"CHS_TEXT", text}, {"PIN_YIN", pinyin}, {"PIN_YIN_NO_SPACE", pinyin.replace(" ", "")},
                {"PIN_YIN_NUM", String.valueOf(pinyin.split(" ").length)}, {"LETTER", movie.get("letter").getAsString()},
                {"TEXT_TYPE", type}, {"IMG", movie.get("img").getAsString()}, {"CID", String.valueOf(cid)}, {"PID", pid}};
        for (String[] field : fields) {
            doc.add(new StringField(field[0], field[1], Field.Store.YES));
        }
        text.codePoints().forEach(c -> doc.add(new StringField("CHS_CHAR", new String(Character.toChars(c)), Field.Store.NO)));
        return doc;
    }
}
