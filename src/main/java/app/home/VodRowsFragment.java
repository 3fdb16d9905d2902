/*
 * Shows the child kinds of one parent kind as rows of movies, loading missing movie data first.
 * onCreateView reads the child kinds from the database and queues each kind that has fewer than
 * five stored movies, then starts loading the first queued kind through the shared loader with
 * loadHandler. RowsHandler starts the next queued kind on each LOAD_MOVIES message that carries
 * data. When the queue is empty, it hands the kinds to the adapter and swaps the loading indicator
 * for the list. If nothing is queued, onCreateView shows the rows at once, and D-pad keys on row
 * items go to RowItemKeyListener.
 */
package app.home;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.dream.hqyc.R;
import com.wang.avi.AVLoadingIndicatorView;

import meltanex.VodTaskManager;

import callbacks.FocusLeaveCallback;

import app.pay.transfer.DialogButtonListener;

import java.util.ArrayList;
import java.util.List;

import adapters.RowAdapter;

import base.BaseFragment;

import tasks.DeferredTask;

import utils.CenterLayoutManager;
import utils.MSG;

public final class VodRowsFragment extends BaseFragment {

    public View rootView;
    public ImageView showRowsButton;

    /**
     * kinds holds every child kind shown as a row; pendingKinds holds the kinds still waiting for
     * a movie load and is consumed from the front.
     */
    public ArrayList<VODKind> kinds = new ArrayList<>(), pendingKinds = new ArrayList<>();

    public RecyclerView recyclerView;
    public RowAdapter rowAdapter;
    public VODKind parentKind;

    public FocusLeaveCallback rowListener;
    public VodTaskManager kindLoader;
    public RowsHandler loadHandler;
    public DBMgr dbManager;
    public AVLoadingIndicatorView loadingIndicator;
    public MainFragment mainFragment;


    /**
     * A LOAD_MOVIES message with data starts the next pending kind, so fetches run one after
     * another and never side by side. When the queue is empty, the rows are shown.
     */
    public static final class RowsHandler extends Handler {
        public VodRowsFragment owner;

        public RowsHandler(VodRowsFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void handleMessage(Message msg) {

            final VodRowsFragment fragment = owner;

            if (fragment == null) return;
            switch (msg.what) {

                case MSG.LOAD_MOVIES:
                    if (msg.getData() != null) {
                        boolean ready = true;

                        // load more data if there is left.
                        if (fragment.pendingKinds.size() > 0) {
                            // Takes the head of the queue. The same loadHandler is passed on, so
                            // the next LOAD_MOVIES it receives moves the queue forward again.
                            VODKind k = fragment.pendingKinds.get(0);
                            fragment.pendingKinds.remove(k);
                            fragment.kindLoader.startInitMovies(k, fragment.getActivity(), fragment.loadHandler, 10);
                            ready = false;
                        }

                        if (ready) {

                            fragment.rowAdapter.setKinds(fragment.kinds);
                            fragment.loadingIndicator.setVisibility(View.GONE);
                            fragment.recyclerView.setVisibility(View.VISIBLE);

                            fragment.recyclerView.post(new DeferredTask(this, 7));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Gets the loader and database manager through their shared accessors and creates the handler
     * that chains the loads.
     */
    public VodRowsFragment(VODKind parent, FocusLeaveCallback listener, MainFragment f) {
        parentKind = parent;
        rowListener = listener;
        kindLoader = VodTaskManager.getInstance();
        loadHandler = new RowsHandler(this);
        dbManager = DBMgr.Ins();
        mainFragment = f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.rows_fragment, container, false);
        }

        if (recyclerView == null) {

            recyclerView = rootView.findViewById(R.id.rv_content);

            CenterLayoutManager manager = new CenterLayoutManager(getContext(), RecyclerView.VERTICAL, false);

            recyclerView.setLayoutManager(manager);
            rowAdapter = new RowAdapter(recyclerView, getActivity());
            recyclerView.setAdapter(rowAdapter);
        }

        if (loadingIndicator == null) {
            loadingIndicator = rootView.findViewById(R.id.avi);
        }

        if (showRowsButton == null) {
            showRowsButton = rootView.findViewById(R.id.show_rows_btn);

            // bring it to the front!
            showRowsButton.bringToFront();
        }

        // Both listeners are set again on every call, replacing the ones from an earlier call.
        showRowsButton.setOnClickListener(new DialogButtonListener(this, 2));

        rowAdapter.setOnChildItemKeyListener(new RowItemKeyListener(this));

        // kinds is replaced on every call, and pendingKinds is queued afresh.
        kinds = dbManager.queryVodKindsForPid(parentKind.getKid());
        pendingKinds.clear();

        boolean ready = true;

        for (int i = 0;i < kinds.size();i++) {
            VODKind kind = kinds.get(i);

            // get how many movies exists under this category...
            List<?> list = dbManager.queryVodMoviesForKind
                    (kind.getPid(), kind.getKid());

            // Example: children A with 3 stored movies, B with 8 and C with 0 queue A and C, while
            // B is shown straight from the database.
            if (list.size() < 5) {
                pendingKinds.add(kind);
            }
        }

        // load other stuff in background
        for (int i = 0;i < pendingKinds.size();i++) {
            VODKind kind = pendingKinds.get(i);
            if (kind != null) {
                pendingKinds.remove(kind);
                kindLoader.startInitMovies(kind, getActivity(), loadHandler, 10);
                ready = false;
                break;
            }
        }

        // load everything right now as they are already in DB...
        if (ready) {
            // Reached only when no kind needed loading, so the first row is selected right away.
            rowAdapter.setKinds(kinds);
            rowAdapter.selectPosition(0);
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Re-applies the adapter's stored selection when the fragment is shown again; before the
        // adapter exists, nothing happens.
        if (!hidden) {
            // re-select the current position.
            int current = rowAdapter != null ? rowAdapter.selected : 0;
            if (rowAdapter != null) {
                rowAdapter.selectPosition(current);
            }
        }
     }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
