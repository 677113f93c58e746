package com.cybezo.coredata;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.json.JSON;
import com.cybezo.model.item.EncryptRepretation;

/**
 * The encrypted previews known on the device (preferences "encrypt_repretations"), each under its
 * file version key as JSON.
 */
public class EncryptRepretationService {

    /** The encrypted preview of the file version, or null. */
    public static EncryptRepretation findByVersionKey(String versionKey) {
        String json = CybezoApplication.getInstance().getSharedPreferences("encrypt_repretations", Context.MODE_PRIVATE)
                .getString(versionKey, null);
        return json == null ? null : JSON.parseObject(json, EncryptRepretation.class);
    }
}
