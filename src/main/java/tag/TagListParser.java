/*
 * Parses a tag reply into the static area, language and year lists that the filter screen reads.
 * parseTags fills fresh lists and assigns all three only at the end, so the previous lists stay in
 * place while a parse runs.
 */
package tag;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googletranslationer.db.GoogleTranslationer;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;

/**
 * Reads a tag reply ({"data":{"list":[{type,name}]}}): the areas, languages and years a filter
 * can choose, names in the app's language. The last parse's lists stay for the filter screen.
 */
public final class TagListParser {
    public static ArrayList<String> areas = new ArrayList<>();
    public static ArrayList<String> languages = new ArrayList<>();
    public static ArrayList<String> years = new ArrayList<>();
    public final int group;

    public TagListParser(int group) {
        this.group = group;
    }

    /**
     * A reply without data.list returns early and keeps the previous lists.
     */
    public void parseTags(Context context, String json) {
        JsonArray list = JsonHelper.getAsArray(JsonHelper.getAsObject(JsonHelper.getAsObject(json), "data"), "list");
        if (list == null) {
            return;
        }
        ArrayList<String> newAreas = new ArrayList<>();
        ArrayList<String> newLanguages = new ArrayList<>();
        ArrayList<String> newYears = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JsonObject tag = list.get(i).getAsJsonObject();
            String name = JsonHelper.getAsString(tag, "name");
            // A missing type reads as "". Like any type other than area, language or year, it is
            // skipped.
            String type = JsonHelper.getAsString(tag, "type", "");
            if (type.equals("area")) {
                // Areas and languages are translated, while years are kept as given.
                newAreas.add(GoogleTranslationer.Ins().translate(context, name));
            } else if (type.equals("language")) {
                newLanguages.add(GoogleTranslationer.Ins().translate(context, name));
            } else if (type.equals("year")) {
                newYears.add(name);
            }
        }
        areas = newAreas;
        languages = newLanguages;
        years = newYears;
    }
}
