/*
 * start opens this screen with a plain intent carrying no extras, and onCreate fills the whole
 * content area with one TextView built in code that holds the agreement string.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/** Shows the user agreement, type 1, the only one there is. */
public class AgreeActivity extends BaseActivity {
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, AgreeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first so BaseActivity creates coreManager.
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.user_agreement);
        setContentView(text);
    }
}
