/*
 * Sorts File objects by the integer that follows a fixed character offset in each name, larger
 * numbers first.
 */
package app.search;

import java.io.File;
import java.util.Comparator;

public final class FileNumberComparator implements Comparator {
    // orders files by the number in their name after startIndex, highest first
    @Override
    public int compare(Object arg1, Object arg2) {
        int i1 = 0;
        int i2 = startIndex;
        int i3 = 0;
        File lFile = (File)arg1;
        File rFile = (File)arg2;
        try {
            // A name that is too short or not numeric after startIndex leaves the value at 0.
            i1 = Integer.parseInt(lFile.getName().substring(i2));
        } catch (Exception e) {
        }
        try {
            i3 = Integer.parseInt(rFile.getName().substring(i2));
        } catch (Exception e2) {
        }

        // Right minus left gives descending order: for 7 and 3 the result is 3-7=-4, so 7 comes
        // first.
        return i3 - i1;
    }

    public FileNumberComparator(int i) {
        super();
        startIndex = i;
    }

    public final int startIndex;
}
