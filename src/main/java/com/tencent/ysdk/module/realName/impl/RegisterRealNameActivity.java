/*
 * Builds the real-name form in code, with no layout resource: a title with the user's nickname,
 * name and ID card fields, a message line, and submit and close buttons. Submitting sends the
 * trimmed fields through RealNameApi, and the listener either ends the page with the accepted
 * result or shows the refusal text. Closing by button or back key goes through giveUp. Both paths
 * end in finishWith, which reports to RealNameApi at most once per page.
 */
package com.tencent.ysdk.module.realName.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameListener;
import com.tencent.ysdk.module.realName.impl.net.RegisterRealNameRequest;

/**
 * The real-name register page: name and ID card number for the logged-in user. A registration
 * the server accepts, or closing the page (flag 3101), is handed to the login, and the page
 * finishes; a refused one shows the server's message and stays.
 */
public class RegisterRealNameActivity extends Activity {
    private EditText nameInput;
    private EditText idCardInput;
    private TextView messageView;
    /**
     * Set by the first finishWith call, so the result reaches RealNameApi at most once, even if a
     * close follows an accepted registration before the page is gone.
     */
    private boolean notified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("实名注册：" + RealNameApi.getInstance().getUserNickname());
        layout.addView(title);
        nameInput = new EditText(this);
        nameInput.setHint("姓名");
        layout.addView(nameInput);
        idCardInput = new EditText(this);
        idCardInput.setHint("身份证号");
        layout.addView(idCardInput);
        messageView = new TextView(this);
        layout.addView(messageView);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submit);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveUp();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    private void submit() {
        // Both fields are trimmed, so input of only spaces goes to the server as an empty string;
        // nothing is checked here before sending.
        RegisterRealNameRequest request = new RegisterRealNameRequest(nameInput.getText().toString().trim(),
                idCardInput.getText().toString().trim());
        RealNameApi.getInstance().registerRealName(request, new RealNameListener() {
            @Override
            public void onRegisterRealNameNotify(BaseRet ret) {
                Logger.info("YSDK_RealName", "register result " + ret);
                // Only ret 0 ends the page; any other value keeps it open with the server's
                // message, so the user can correct the fields and submit again.
                if (ret.ret == 0) {
                    finishWith(ret);
                } else {
                    messageView.setText(ret.msg);
                }
            }
        });
    }

    private void giveUp() {
        BaseRet ret = new BaseRet();
        ret.ret = 1;
        ret.flag = 3101;
        ret.msg = "user closed the real name page";
        finishWith(ret);
    }

    private void finishWith(BaseRet ret) {
        if (!notified) {
            notified = true;
            RealNameApi.getInstance().notifyRegisterRealName(ret);
        }
        // finish runs on every call, even when the result was already reported, so a repeated
        // close still ends the page.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is handled as a close, so leaving this way reports the close result rather
        // than leaving with none.
        giveUp();
    }
}
