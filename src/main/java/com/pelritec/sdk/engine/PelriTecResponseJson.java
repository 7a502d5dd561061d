/*
 * Copies a response's status, headers and body, but if the body fails PelriTecJson.valid, replaces
 * it with JSON holding CODE_DATA_NOT_JSON's code and message and the original text under
 * "_original_data_".
 */
package com.pelritec.sdk.engine;

import android.os.Bundle;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecJson;

public class PelriTecResponseJson extends PelriTecResponse {

    public PelriTecResponseJson(PelriTecResponse response) {
        super(response.status, response.headers, response.body);
        if (!PelriTecJson.valid(bodyString())) {
            // JsonStr_Error_Format
            Bundle jsonPresent = new Bundle();
            PelriTecResult result = new PelriTecResult(PelriTecConstant.CODE_DATA_NOT_JSON);
            jsonPresent.putInt("status", result.getCode());
            jsonPresent.putString("msg", result.getMsg());
            jsonPresent.putString("_original_data_", response.bodyString());
            // Only body changes; status and headers keep the wrapped response's values.
            body = PelriTecJson.jsonString(jsonPresent).getBytes();
        }
    }

}
