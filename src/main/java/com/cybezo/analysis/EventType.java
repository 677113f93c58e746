package com.cybezo.analysis;

/**
 * The events the app tracks.
 */
public enum EventType {
    Send_FILE_Search,
    Document_scan_pdf_create_success,
    Document_scan_upload_file_success,
    Document_scan_upload_new_version_success
}
