/*
 * Callback for an operation's result; the one-argument onComplete passes an empty Bundle to the
 * abstract form.
 */
package com.pelritec.game.interf;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;

public abstract class SGCommonResult {
    public final void onComplete(SGResult ret) {
        onComplete(ret, new Bundle());
    }

    public abstract void onComplete(SGResult ret, Bundle info);
}
