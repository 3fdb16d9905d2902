package app.search;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class NameFileFilter implements FileFilter {
    // kind 0 matches the task's directory prefix, any other kind matches a pattern
    @Override
    public boolean accept(File file) {
    if(this.kind != 0)
    return ((Pattern)this.argument).matcher(file.getName()).find();
    return file.getName().startsWith(((SpeechManager.LoadIndexTask)this.argument).dirPrefix);
    }

    public final int kind;
    public final Object argument;

    public NameFileFilter(Object obj, int i) {
        kind = i;
        argument = obj;
    }
}
