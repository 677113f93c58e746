package com.cybezo.upload;

/**
 * What an upload is for. It chooses the local picker: photo picks one image, image, home_image
 * and collection_image pick several, allfiles and collection_upload pick files; external_single
 * and external_multiple come from outside the drive and open the folder once uploaded.
 */
public enum UploadType {
    allfiles, photo, image, home_image, collection_image, collection_upload, external_single, external_multiple
}
