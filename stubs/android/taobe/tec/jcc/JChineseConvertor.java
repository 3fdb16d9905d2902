/*
 * Stand-in for the JCC JChineseConvertor (not served by any registry); it hands on to opencc4j.
 */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public final class JChineseConvertor {
    private static final JChineseConvertor INSTANCE = new JChineseConvertor();

    public static JChineseConvertor getInstance() throws IOException {
        return INSTANCE;
    }

    /** Traditional Chinese to simplified. */
    public String t2s(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
