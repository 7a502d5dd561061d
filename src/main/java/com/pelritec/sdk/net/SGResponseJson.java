/*
 * Wraps an SGResponse with the same status and headers; a body that is not valid JSON is replaced
 * by one with CODE_DATA_NOT_JSON in status, message and lang and the raw text under
 * "_original_data_", so SGDataJson can read it uniformly.
 */
package com.pelritec.sdk.net;

import android.os.Bundle;

import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.utils.SGJson;

public class SGResponseJson extends SGResponse{
	
	public SGResponseJson(SGResponse response) {
		super(response.status, response.headers, response.body);
		
		//-- 处理返回不是json时的情况
		if ( !SGJson.valid(bodyString()) ) {
			Bundle jsonPresent = new Bundle();
			SGResult result = new SGResult(
					SGConst.CODE_DATA_NOT_JSON
					);
			jsonPresent.putInt("status", result.getCode());
			jsonPresent.putString("message", result.getMsg());
			jsonPresent.putString("lang", result.getMsgLocal());
			jsonPresent.putString("_original_data_", response.bodyString());
			
			this.body = SGJson.jsonString(jsonPresent).getBytes();
		}
	}
}
