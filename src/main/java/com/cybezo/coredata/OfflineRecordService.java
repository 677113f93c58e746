/*
 * Keeps every offline record in one JSON array string under the key "records". Each change reads
 * the whole list, edits it and writes all of it back. save, delete and queryAll lock on the single
 * instance, so one read-modify-write cannot interleave with another.
 */
package com.cybezo.coredata;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.CybezoApplication;
import com.cybezo.json.JSON;
import com.cybezo.model.transfer.OfflineRecord;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline records kept on the device (preferences "offline_records"), one a file, the newest
 * first.
 */
public class OfflineRecordService {

    private static final OfflineRecordService INSTANCE = new OfflineRecordService();
    private static final String KEY_RECORDS = "records";

    public static OfflineRecordService getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return CybezoApplication.getInstance().getSharedPreferences("offline_records", Context.MODE_PRIVATE);
    }

    public synchronized List<OfflineRecord> queryAll() {
        String json = getPreferences().getString(KEY_RECORDS, null);
        List<OfflineRecord> records = json == null ? null
                : JSON.<List<OfflineRecord>>parseObject(json, new TypeToken<ArrayList<OfflineRecord>>() {
                }.getType());
        // A missing key, or JSON that parses to null, gives a new empty list that callers may add
        // to.
        return records == null ? new ArrayList<OfflineRecord>() : records;
    }

    /** The file's record, or null. */
    public OfflineRecord find(long fileId) {
        for (OfflineRecord record : queryAll()) {
            if (record.file_id == fileId) {
                return record;
            }
        }
        return null;
    }

    /** Keeps the record first, in place of the file's earlier one. */
    public synchronized void save(OfflineRecord record) {
        List<OfflineRecord> records = queryAll();
        // Removing the equal record first keeps one record per file; saving B into [A, B, C] gives
        // [B, A, C].
        records.remove(record);
        records.add(0, record);
        write(records);
    }

    /** Removes the file's record and its offline copy. */
    public synchronized void delete(OfflineRecord record) {
        List<OfflineRecord> records = queryAll();
        for (OfflineRecord saved : records) {
            // The local copy at fileSaveIn is deleted for each stored record equal to the given
            // one, and the result of that delete is not checked.
            if (saved.equals(record) && saved.fileSaveIn != null) {
                new File(saved.fileSaveIn).delete();
            }
        }
        records.remove(record);
        write(records);
    }

    private void write(List<OfflineRecord> records) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        getPreferences().edit().putString(KEY_RECORDS, JSON.toJSONString(records)).apply();
    }
}
