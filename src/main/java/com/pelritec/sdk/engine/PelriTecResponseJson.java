package com.pelritec.sdk.engine;

import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecJson;

public class PelriTecResponseJson extends PelriTecResponse {

    public PelriTecResponseJson(PelriTecResponse response) {
        super(response.status, response.headers, response.body);
        if (!PelriTecJson.valid(bodyString())) {
            // JsonStr_Error_Format
            Bundle jsonPresent = new Bundle();
            PelriTecResult tm = new PelriTecResult(-990001);
            jsonPresent.putInt("status", tm.getCode());
            jsonPresent.putString("msg", tm.getMsg());
            jsonPresent.putString("_original_data_", response.bodyString());
            body = PelriTecJson.jsonString(jsonPresent).getBytes();
        }
    }

}
