package account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.SolveVioActPageEx;
import com.dream.hqyc.R;
import com.rendara.data.UsrInfo;

/**
 * The account this device took over from another: its id and password, and Log in, which logs
 * in with it and closes the page.
 */
public class AccountPage extends SolveVioActPageEx {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_page);
        UsrInfo usr = UsrInfo.Ins();
        ((TextView) findViewById(R.id.account_id_v)).setText(usr.getInfo("REG_ID"));
        ((TextView) findViewById(R.id.account_ps_v)).setText(usr.getInfo("REG_PS"));
        findViewById(R.id.account_login_v).setOnClickListener(this::onClick);
        findViewById(R.id.account_close_v).setOnClickListener(this::onClick);
        findViewById(R.id.account_login_v).requestFocus();
    }

    private void onClick(View v) {
        if (v.getId() == R.id.account_login_v && actCls != null) {
            actCls.startInitTask(true, true);
        }
        finish();
    }
}
