/*
 * Writes debug lines under a fixed tag through MLog.
 */
package logging;

import com.rendara.utils.MLog;

/**
 * Formatted debug log lines under one tag.
 */
public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger forTag(String tag) {
        return new Logger(tag);
    }

    /**
     * Without arguments the format is logged as it is, so a stray percent sign is not parsed.
     */
    public void log(String format, Object... args) {
        MLog.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
