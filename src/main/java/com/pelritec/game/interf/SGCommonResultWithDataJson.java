/*
 * Callback whose subclasses must handle SGDataJson; the result-and-Bundle overload does nothing
 * unless overridden.
 */
package com.pelritec.game.interf;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.net.SGDataJson;

public abstract class SGCommonResultWithDataJson {
    public abstract void onComplete(SGDataJson data);

    public void onComplete(SGResult ret, Bundle info) {
    }
}
