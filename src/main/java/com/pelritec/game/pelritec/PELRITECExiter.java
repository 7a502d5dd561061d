/*
 * Exit handling with no exit screen of its own: exit only calls onNo3rdExiterProvide on a non-null
 * callback, and has3rdExitView returns false, so callers never get a channel-provided exit view.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;

import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;

public class PELRITECExiter implements SGExiterInf
{
  private static PELRITECExiter exiter;

  public static PELRITECExiter getInstance()
  {
    if (exiter == null) {
      exiter = new PELRITECExiter();
    }
    return exiter;
  }

  public void exit(Activity activity, SGExitCallbackInf callback) {
    if (callback != null) {
      callback.onNo3rdExiterProvide();
    }
  }

  public boolean has3rdExitView(Activity activity)
  {
    return false;
  }
}
