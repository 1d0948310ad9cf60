/*
 * The phone home screen. It shows a CallHistoryFragment in frameLPhoneMain and offers two rows.
 * The numpad row opens NumPadActivity as a new task, and the contacts row opens PhoneActivity with
 * the CONTACTS extra so that screen shows the contacts list. context is set before the views are
 * wired, because onClick uses it to build both intents.
 */
package com.synerix.grandphone.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.R;

public class PhoneMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String ACTIVITY_ID = "PhoneMainActivity";
    public TextView textVPhoneMainEmpty;
    private LinearLayout layoutFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = PhoneMainActivity.this;
        setContentView(R.layout.activity_phone_main);
        setAnaliticsScreen(ACTIVITY_ID);
        initView();
    }

    private void initView() {
        View layoutNumpad = findViewById(R.id.layoutPhoneMainNumpad);
        layoutNumpad.setOnClickListener(this);

        View layoutContacts = findViewById(R.id.layoutPhoneMainContacts);
        layoutContacts.setOnClickListener(this);

        CallHistoryFragment callHistoryFragment = new CallHistoryFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces whatever fragment the frame holds with the call history.
        fragmentManager.beginTransaction().replace(R.id.frameLPhoneMain, callHistoryFragment).commit();

        textVPhoneMainEmpty = (TextView) findViewById(R.id.textVPhoneMainEmpty);

    }

    @Override
    protected void onResume() {
        super.onResume();
        fontControl(ACTIVITY_ID);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutPhoneMainNumpad) {
            Intent intent = new Intent(context, NumPadActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts the numpad in a new task or in an existing task with
            // the same affinity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

        else if (v.getId() == R.id.layoutPhoneMainContacts) {
            Intent intent = new Intent(context, PhoneActivity.class);
            // PhoneActivity reads this extra to choose the contacts list over the call history.
            intent.putExtra(PhoneActivity.BUNDLE_PHONE_ID, PhoneActivity.CONTACTS);
            startActivity(intent);
        }
    }

}
