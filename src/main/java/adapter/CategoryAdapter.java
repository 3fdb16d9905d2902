package adapter;

import com.datas.VODKind;

/**
 * The filter screen's categories; selectedIndex is the category chosen.
 */
public final class CategoryAdapter extends FilterListAdapter<VODKind> {

    @Override
    protected String label(VODKind kind) {
        return kind.getName();
    }
}
