package com.pelritec.sdk.net;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.utils.SGJson;

public class SGResponseJson extends SGResponse{
	
	/**
	 * Copies the response. A non-JSON body is replaced by a JSON error with status -990001, and
	 * the raw text is kept under "_original_data_" so callers can still read it.
	 */
	public SGResponseJson(SGResponse response) {
		super(response.status, response.headers, response.body);
		
		//-- 处理返回不是json时的情况
		if ( !SGJson.valid(bodyString()) ) {
			Bundle jsonPresent = new Bundle();
			SGResult tm = new SGResult(
					-990001
					);
			jsonPresent.putInt("status", tm.getCode());
			jsonPresent.putString("message", tm.getMsg());
			jsonPresent.putString("lang", tm.getMsgLocal());
			jsonPresent.putString("_original_data_", response.bodyString());
			
			this.body = SGJson.jsonString(jsonPresent).getBytes();
		}
	}
}
