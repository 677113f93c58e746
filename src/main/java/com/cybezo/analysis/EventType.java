/*
 * Lists the trackable events; AnalysisManager logs each by its constant name, so renaming a
 * constant changes the logged text.
 */
package com.cybezo.analysis;

/**
 * The events the app tracks.
 */
public enum EventType {
    Send_FILE_Search,
    Document_scan_pdf_create_success,
    Document_scan_upload_file_success,
    Document_scan_upload_new_version_success,
    Send_Request_Send_Collection,
    Send_Request_ShareColleagues,
    Send_Request_ShareWX,
    Send_Request_ShareSms,
    Send_Request_ShareQQ,
    Send_Request_ShareEmail,
    Send_Request_ShareDingDing,
    Send_Request_ShareCopyurl
}
