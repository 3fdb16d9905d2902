package query;

import android.content.Context;

import com.melmeria.db.gens.TitleDataDao;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

import java.util.LinkedHashSet;
import java.util.Set;

import speech.SpeechSearcher;

/**
 * The Lucene queries for a spoken text against the speech index, whose documents hold the text
 * whole (CHS_TEXT) and each of its characters (CHS_CHAR).
 */
public final class SpeechQuery {
    public static final String CHAR_FIELD = "CHS_CHAR";
    public final String text;
    private final Set<String> chars = new LinkedHashSet<>();

    public SpeechQuery(Context context, SpeechSearcher searcher, String text) {
        this.text = text == null ? "" : text.trim();
        this.text.codePoints().filter(c -> !Character.isWhitespace(c))
                .forEach(c -> chars.add(new String(Character.toChars(c))));
    }

    /** The whole text. */
    public Query whole() {
        return new TermQuery(new Term(TitleDataDao.Properties.ChsText.columnName, text));
    }

    /** Every character of the text, in any order. */
    public Query allChars() {
        return chars(BooleanClause.Occur.MUST, 0);
    }

    /** At least half of the characters of the text. */
    public Query someChars() {
        return chars(BooleanClause.Occur.SHOULD, Math.max(1, chars.size() / 2));
    }

    private Query chars(BooleanClause.Occur occur, int minShould) {
        BooleanQuery query = new BooleanQuery();
        for (String c : chars) {
            query.add(new TermQuery(new Term(CHAR_FIELD, c)), occur);
        }
        query.setMinimumNumberShouldMatch(minShould);
        return query;
    }

    /** How close a found text is to the spoken one: 1 for the same characters, 0 for none shared. */
    public float score(String found) {
        if (found == null || found.isEmpty() || chars.isEmpty()) {
            return 0;
        }
        int common = 0;
        Set<String> foundChars = new LinkedHashSet<>();
        found.codePoints().forEach(c -> foundChars.add(new String(Character.toChars(c))));
        for (String c : chars) {
            if (foundChars.contains(c)) {
                common++;
            }
        }
        return 2f * common / (chars.size() + foundChars.size());
    }
}
