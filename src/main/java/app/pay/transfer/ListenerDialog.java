/*
 * Base dialog that sends clicks on bound views to an overridable onViewClick. It also forwards
 * tips and submit events to registered PayDialogCallback listeners. onCreate creates the listener
 * list and one shared click listener. onStop discards both and detaches the click listener from
 * the dialog, so registering, binding and dispatching only take effect between those two calls.
 */
package app.pay.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import callbacks.PayDialogCallback;

public class ListenerDialog extends Dialog {

    public final Pattern longNumberPattern = Pattern.compile("^[1-9][0-9]{7,}$");
    public final Pattern shortNumberPattern = Pattern.compile("^[1-9][0-9]{5,8}$");

    public ArrayList listeners;
    public DialogClickListener clickListener;

    /**
     * One instance is shared by every view passed to bindClickListener.
     */
    public static final class DialogClickListener implements View.OnClickListener {
        public ListenerDialog dialog;

        public DialogClickListener(ListenerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            ListenerDialog dlg = dialog;
            if (dlg != null) {
                Context context = dlg.getContext();
                // The dialog's context may be a theme wrapper. The base context is unwrapped and
                // cast to Activity before onViewClick is called.
                if (context instanceof ContextThemeWrapper) {
                    context = ((ContextThemeWrapper) context).getBaseContext();
                }
                dlg.onViewClick((Activity) context, view);
            }
        }
    }

    public ListenerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }

        if (clickListener != null) {
            // Views keep this listener after the dialog stops, so clearing its back-reference
            // turns later clicks into no-ops.
            clickListener.dialog = null;
            clickListener = null;
        }
    }

    public void regListener(PayDialogCallback listener) {
        // Nothing happens before onCreate, after onStop, for null, or for a listener already in
        // the list.
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregListener(PayDialogCallback listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    // A listener may dismiss the dialog, which clears the list, so each dispatch walks a copy.
    public final void dispatchEvent(String tag, String message) {
        Iterator its = new ArrayList(listeners == null ? new ArrayList() : listeners).iterator();
        while (its.hasNext()) {
            ((PayDialogCallback) its.next()).onSubmit(getClass(), tag, message);
        }
    }

    public final void dispatchMessage(String message) {
        // When there is no list, no listener is called.
        Iterator its = new ArrayList(listeners == null ? new ArrayList() : listeners).iterator();
        while (its.hasNext()) {
            ((PayDialogCallback) its.next()).onTip(getClass(), message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listeners = new ArrayList();
        clickListener = new DialogClickListener(this);
    }

    /**
     * Call this only after onCreate. Before then clickListener is null, and the view's click
     * listener is cleared instead.
     */
    public final void bindClickListener(View v) {
        v.setOnClickListener(clickListener);
    }

    public void onViewClick(Activity context, View v) {
    }
}
