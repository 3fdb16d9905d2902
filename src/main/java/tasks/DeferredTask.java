package tasks;

import android.view.ViewGroup;

import app.home.DetailFragment;
import app.home.MainFragment;
import app.home.VodRowsFragment;
import app.pay.transfer.PayExpireTipsDialog;

import com.zalnevan.VoiceShowPage;

import utils.EXUtils;
import windows.SubLangWindow;

/**
 * A focus move posted to run after the current key or layout pass; kind says which, for the
 * owner given:
 * 2 a PayExpireTipsDialog: its OK button; 3 its VerifyReceiver: the same, off the QR button;
 * 4 a DetailFragment: the play card; 5 its CategoryListener: the related movies;
 * 6 a MainFragment.MovieListener: back to the kind row; 7 a VodRowsFragment.RowsHandler: the
 * first row; 8 a VoiceShowPage: its selected title; 9 a SubLangWindow: the chosen language.
 */
public final class DeferredTask implements Runnable {
    public final Object owner;
    public final int kind;

    public DeferredTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((PayExpireTipsDialog) owner).okButton.requestFocus();
                break;
            case 3:
                PayExpireTipsDialog dialog = ((PayExpireTipsDialog.VerifyReceiver) owner).dialog;
                if (dialog != null) {
                    dialog.okButton.requestFocus();
                }
                break;
            case 4:
                EXUtils.focusV(((DetailFragment) owner).playCard, true, true);
                break;
            case 5:
                DetailFragment detail = ((DetailFragment.CategoryListener) owner).fragment;
                EXUtils.focusV(detail.movieRow, true, true);
                detail.scrollerLayout.scrollToChild(detail.endSpace);
                detail.movieAdapter.focusItem(detail.movieAdapter.selectedPosition);
                break;
            case 6:
                MainFragment main = ((MainFragment.MovieListener) owner).fragment;
                main.kindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(main.kindRoot, true, false);
                EXUtils.focusV(main.kindList, true, true);
                main.kindAdapter.focusItem(main.kindAdapter.selectedIndex);
                break;
            case 7:
                ((VodRowsFragment.RowsHandler) owner).owner.rowAdapter.selectPosition(0);
                break;
            case 8:
                VoiceShowPage page = (VoiceShowPage) owner;
                if (page.adapter != null) {
                    page.adapter.selectItem(Math.max(page.adapter.selectedPos, 0));
                }
                break;
            default:
                SubLangWindow window = (SubLangWindow) owner;
                window.langAdapter.focusItem(window.langAdapter.selectedIndex);
                break;
        }
    }
}
