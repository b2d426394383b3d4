/*
 * Stand-in for the login plugin's screen (plugin APKs can't be had here): a plain form that sends
 * the account to the SDK's server through KYInnerApi and reports the result back to the SDK.
 */
package com.valmelor.sdk.plugin.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.login.LoginCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText account = new EditText(this);
        account.setHint("账号");
        final EditText password = new EditText(this);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            login.setEnabled(false);
            Map<String, Object> params = new HashMap<>();
            params.put("username", account.getText().toString());
            params.put("password", password.getText().toString());
            KYInnerApi.getInstance().login(params, new LoginCallback() {
                @Override
                public void onSuccess(LoginResp data) {
                    KYInnerApi api = KYInnerApi.getInstance();
                    api.registerFloaterImpl(new AccountFloater(data.getUserName()));
                    api.onLoginSuccess(new UserInfo(data.getUserId(), data.getAccessToken()));
                    if (data.isNewRegister()) {
                        api.newRegister();
                    }
                    finish();
                }

                @Override
                public void onFailure() {
                    KYInnerApi.getInstance().onLoginFailure();
                    finish();
                }
            });
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(account);
        form.addView(password);
        form.addView(login);
        setContentView(form);
    }
}
