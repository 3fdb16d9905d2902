/*
 * Builds the filter screen once and keeps it: three horizontal choice rows and a six-column movie
 * grid. Each search joins the chosen category and the three choices into the name of a VODKind
 * with FILTER_ID ids and hands it to VodTaskManager; paging scans that same kind. Results come
 * back as messages on a main-thread Handler, where LOAD_MOVIES fills the grid and the info line
 * and LOAD_MOVIES_INFO shows a toast. Row clicks reach the screen through ChoiceListener, which
 * tells the rows apart by number.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryAdapter;
import adapter.ContentAdapter;
import adapter.FilterListAdapter;
import base.BaseFragment;
import callbacks.FocusLeaveCallback;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.dream.hqyc.R;
import com.views.MRecyclerView;
import com.zalvetor.DetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listeners.ItemEventListener;
import meltanex.VodTaskManager;
import tag.TagListParser;
import utils.EXUtils;
import utils.MSG;

/**
 * The filter section: a category, then an area, a language and a year (the group chosen in the
 * second row, its value in the third) select the movies of the grid, 12 a page. DOWN on the
 * grid's last row shows the next page, UP on its first row the previous one.
 */
public final class FilterFragment extends BaseFragment {
    /** The filter kind's ids, whose name is "category|area|language|year". */
    public static final int FILTER_ID = -4;
    /**
     * Grid columns; at 12 movies a page, a page fills two rows.
     */
    public static final int COLUMNS = 6;
    public FocusLeaveCallback listener;
    public CategoryAdapter categoryAdapter;
    public FilterListAdapter<String> groupAdapter;
    public FilterListAdapter<String> filterAdapter;
    public ContentAdapter contentAdapter;
    public View rootView;
    public TextView infoView;
    /**
     * Index 0 is the area, 1 the language and 2 the year, the same numbers showGroup uses for the
     * groups; each starts as the "All" string.
     */
    public final String[] choices = new String[3];
    public VODKind kind;
    public int pageIndex;
    /**
     * Bound to the main looper, so handleMessage can touch the views whatever thread sends the
     * results.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is built once and reused, so the choices, adapters and listeners keep their
        // state when the view is asked for again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.filter_fragment, container, false);
        infoView = rootView.findViewById(R.id.filter_info);
        categoryAdapter = new CategoryAdapter();
        groupAdapter = new FilterListAdapter<>();
        filterAdapter = new FilterListAdapter<>();
        // The rows are numbered 0, 1 and 2 so ChoiceListener knows which row a click came from.
        bindRow(R.id.filter_category_rv, categoryAdapter, 0);
        bindRow(R.id.filter_group_rv, groupAdapter, 1);
        bindRow(R.id.filter_value_rv, filterAdapter, 2);
        MRecyclerView content = rootView.findViewById(R.id.filter_content_rv);
        content.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        content.setAdapter(contentAdapter = new ContentAdapter(content));
        contentAdapter.addRvItemListener(new ContentCallback(this));
        ConsecutiveScrollerLayout scroller = rootView.findViewById(R.id.filter_scroller);
        scroller.setOnScrollChangeListener(new ScrollCallback(this));

        // Filled before showGroup and search, which both read choices.
        Arrays.fill(choices, getString(R.string.all));
        ArrayList<VODKind> categories = DBMgr.Ins().queryVodKindsForPid(0);
        categoryAdapter.setData(categories);
        groupAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.filter_group_arr)));
        showGroup(0);
        search();
        return rootView;
    }

    private void bindRow(int id, RecyclerView.Adapter<?> adapter, int row) {
        RecyclerView list = rootView.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        ((adapters.FocusListAdapter<?>) adapter).addRvItemListener(new ChoiceListener(this, row));
    }

    /** The values of group (area, language, year), "All" first. */
    private void showGroup(int group) {
        groupAdapter.selectedIndex = group;
        List<String> values = new ArrayList<>();
        values.add(getString(R.string.all));
        values.addAll(group == 0 ? TagListParser.areas : group == 1 ? TagListParser.languages : TagListParser.years);
        // Example: if choices[group] is not among the values, indexOf gives -1 and the "All" item
        // at 0 is marked instead.
        filterAdapter.selectedIndex = Math.max(values.indexOf(choices[group]), 0);
        filterAdapter.setData(values);
        // The group row is rebound so its activated mark moves to the new group.
        groupAdapter.notifyDataSetChanged();
    }

    /** Lists the first page of the movies the choices select. */
    public void search() {
        List<VODKind> categories = categoryAdapter.data;
        // With no categories nothing is loaded, and the grid keeps what it already shows.
        if (categories.isEmpty()) {
            return;
        }
        VODKind category = categories.get(categoryAdapter.selectedIndex);
        // A new kind each time, with fixed ids that handleMessage later reads back from the
        // database. The name carries the category name and the three choices.
        kind = new VODKind(FILTER_ID, FILTER_ID);
        kind.setName(category.getName() + "|" + choices[0] + "|" + choices[1] + "|" + choices[2]);
        // The category's kid goes along as a string; the results arrive later on handler.
        VodTaskManager.getInstance().startInitKindMovies(kind, getContext(), handler, String.valueOf(category.getKid()));
    }

    /** Shows the next page, or the previous one. */
    public void page(boolean previous) {
        // Before the first search kind is null, so no page is asked for.
        if (kind != null) {
            VodTaskManager.getInstance().startScanMovies(kind, getContext(), previous, false, handler, MSG.LOAD_MOVIES,
                    String.valueOf(categoryAdapter.data.get(categoryAdapter.selectedIndex).getKid()));
        }
    }

    /** Shows the choices again and focuses the category chosen. */
    public void refresh() {
        if (rootView == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            // Queued in order, rows 0 to 2, with the focus step queued after them, so focus moves
            // only once all three have run.
            rootView.post(new RefreshTask(this, i));
        }
        rootView.post(() -> categoryAdapter.focusItem(categoryAdapter.selectedIndex));
    }

    private boolean handleMessage(Message msg) {
        // Messages that arrive after the grid is gone or the fragment is detached are dropped;
        // every message is reported as handled.
        if (contentAdapter == null || getContext() == null) {
            return true;
        }
        Bundle data = msg.getData();
        if (msg.what == MSG.LOAD_MOVIES) {
            ArrayList<VODMovie> movies = data.getParcelableArrayList(getString(R.string.load_datas));
            // Read before setDatas replaces the grid's items, so focus returns to the first movie
            // only when it was in the grid.
            boolean hadFocus = contentAdapter.recyclerView.hasFocus();
            contentAdapter.setDatas(movies == null ? new ArrayList<>() : movies);
            VODKind stored = DBMgr.Ins().queryVodKind(FILTER_ID, FILTER_ID);
            pageIndex = stored == null ? 0 : stored.getUiPageIndex();
            infoView.setText(data.getString(getString(R.string.kind_info_key)) + "    "
                    + data.getString(getString(R.string.page_info_key)));
            if (hadFocus) {
                contentAdapter.focusItem(0);
            }
        } else if (msg.what == MSG.LOAD_MOVIES_INFO) {
            // The array must hold at least four ints, all of which are passed on to showToast.
            int[] params = data.getIntArray(getString(R.string.toast_params_key));
            EXUtils.showToast(getContext(), data.getString(getString(R.string.info_key)), params[0], params[1],
                    params[2], params[3]);
        }
        return true;
    }

    /** Opens the grid's movie at position. */
    public void openMovie(int position) {
        // getItem gives null for a stale position, and then nothing opens.
        VODMovie movie = contentAdapter.getItem(position);
        if (movie != null) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra(getString(R.string.load_datas), movie);
            startActivity(intent);
        }
    }

    /** A choice of row 0 (category), 1 (group) or 2 (value); LEFT at a row's start opens the menu. */
    public static final class ChoiceListener implements ItemEventListener {
        public final FilterFragment host;
        public final int row;

        ChoiceListener(FilterFragment host, int row) {
            this.host = host;
            this.row = row;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (row == 0) {
                // A new category reruns the search at once and keeps the group and value choices.
                host.categoryAdapter.selectedIndex = position;
                host.categoryAdapter.notifyDataSetChanged();
                host.search();
            } else if (row == 1) {
                // Choosing a group only switches the value row; the search is not run again.
                host.showGroup(position);
            } else {
                // Example: with group 2 chosen, clicking position 3 stores item 3 of the value row
                // in choices[2] and then searches again.
                host.choices[host.groupAdapter.selectedIndex] = host.filterAdapter.data.get(position);
                host.filterAdapter.selectedIndex = position;
                host.filterAdapter.notifyDataSetChanged();
                host.search();
            }
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            // LEFT on the first item of any of the three rows opens the navigation menu; the key
            // is not consumed, so focus still moves as usual.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0 && host.listener != null) {
                host.listener.openNavMenu();
            }
        }
    }
}
