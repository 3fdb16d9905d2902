package app.home;

import adapter.ContentAdapter;

/**
 * Content item listener bound at construction to one FilterFragment.
 */
public final class ContentCallback implements ContentAdapter.OnItemListener {

    public final FilterFragment host;

    public ContentCallback(FilterFragment filterFragment) {
        this.host = filterFragment;
    }
}
