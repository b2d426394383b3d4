/*
 * Stand-in for the center plugin's exit screen (plugin APKs can't be had here): a plain confirm;
 * yes ends the game through KYInnerApi, no closes it.
 */
package com.valmelor.sdk.plugin.exit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelor.sdk.KYInnerApi;

public class ExitHandleAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView question = new TextView(this);
        question.setText("确定退出游戏吗？");
        Button yes = new Button(this);
        yes.setText("退出");
        yes.setOnClickListener(v -> {
            finish();
            KYInnerApi.getInstance().onExitGame();
        });
        Button no = new Button(this);
        no.setText("取消");
        no.setOnClickListener(v -> finish());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(question);
        layout.addView(yes);
        layout.addView(no);
        setContentView(layout);
    }
}
