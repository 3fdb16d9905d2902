package app.update;

/**
 * The latest version of a speech index on the file server and how many files it unpacks to,
 * read from its update.json.
 */
public final class UpdateInfo {
    public String version;
    public int fileCount;
}
