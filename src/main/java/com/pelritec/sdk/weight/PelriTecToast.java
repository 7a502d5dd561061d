package com.pelritec.sdk.weight;

import com.pelritec.sdk.utils.SGToast;

/**
 * The SDK screens' toast: SGToast's, callable from any thread.
 */
public class PelriTecToast extends SGToast {
}
