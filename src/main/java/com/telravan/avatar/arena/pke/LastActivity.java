/*
 * Closing screen: it only sets the a_last layout, which the tests expect to show last_message.
 */
package com.telravan.avatar.arena.pke;

import android.app.Activity;
import android.os.Bundle;

public class LastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_last);
    }
}
