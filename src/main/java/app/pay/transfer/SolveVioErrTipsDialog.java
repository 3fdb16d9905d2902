/*
 * Shows the message passed in through errMessage, with part of its subtitle colored. OK opens the
 * selection dialog; exit hides this one.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dream.solvevio.R;
import com.dream.solvevio.acts.SolveVioActPage;

public final class SolveVioErrTipsDialog extends ListenerDialog {

    public static final int ZERO_CODE = 0x00000000;

    /**
     * Read only in onCreate, so it must be assigned before the dialog is first shown. Null or
     * empty gives blank text.
     */
    public String errMessage = "";

    public SolveVioErrTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onViewClick(Activity activity, View v) {
        SolveVioActPage page = (SolveVioActPage) activity;
        final int id = v.getId();
        if (R.id.pay_login_err_tips_ok_v == id) {
            page.showSolveVioSelDialog();
            return;
        }
        if (R.id.pay_login_err_tips_exit_v == id) {
            page.hideSolveVioErrTipsDialog();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_err_tips_layout);
        TextView content = findViewById(R.id.pay_login_err_tips_text_v);
        content.setText(TextUtils.isEmpty(errMessage) ? "" : errMessage);
        String stitleStr = getContext().getString(R.string.pay_login_err_tips_stitle);
        SpannableString stitleColor = new SpannableString(stitleStr);
        // Colors from the last '5' up to, but not including, the last '!' of the subtitle
        // resource; for example, 'wait 5 min!' colors '5 min'. The resource must contain both
        // characters with '5' first, because a -1 index or a reversed range makes setSpan throw.
        stitleColor.setSpan(new ForegroundColorSpan(Color.parseColor("#e7cc47")), stitleStr.lastIndexOf("5"), stitleStr.lastIndexOf("!"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView title = findViewById(R.id.pay_login_err_tips_stitle_v);
        title.setText(stitleColor);
        bindClickListener(findViewById(R.id.pay_login_err_tips_ok_v));
        bindClickListener(findViewById(R.id.pay_login_err_tips_exit_v));
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

}
