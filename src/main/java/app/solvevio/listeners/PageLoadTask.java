/*
 * An RxJava Action that, when run, asks the stored page to show its update dialog for the stored
 * file and URL; the tag is kept alongside but not passed on.
 */
package app.solvevio.listeners;

import io.reactivex.rxjava3.functions.Action;

import com.dream.solvevio.acts.SolveVioActPage;

import java.io.File;

public final class PageLoadTask implements Action {
    public final SolveVioActPage page;
    public final File file;
    public final String url;
    public final String tag;

    public PageLoadTask(final SolveVioActPage page, final File file, final String url, final String tag) {
        this.page = page;
        this.file = file;
        this.url = url;
        this.tag = tag;
    }
    @Override
    public void run() {
    	page.showUpdateDialog(file,url);
    }
}
