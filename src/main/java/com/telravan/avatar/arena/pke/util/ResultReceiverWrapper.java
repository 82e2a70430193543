/*
 * Lets a receiver be attached or swapped after this object has gone to a sender; each result is
 * re-sent through whichever receiver is current when it is delivered.
 */
package com.telravan.avatar.arena.pke.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Hands its results on to the receiver set on it; with none set, they are dropped. */
public class ResultReceiverWrapper extends ResultReceiver {

    private ResultReceiver receiver;

    public ResultReceiverWrapper(Handler handler) {
        super(handler);
    }

    public void setReceiver(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            // send posts to the inner receiver's own handler when it has one, so a result can pass
            // through two handlers.
            receiver.send(resultCode, resultData);
        }
    }
}
