package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/**
 * Stand-in for the ipaynow plugin's result listener.
 */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
