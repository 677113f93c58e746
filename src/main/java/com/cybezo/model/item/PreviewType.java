package com.cybezo.model.item;

/**
 * The kinds of preview the server makes of a file.
 */
public class PreviewType {

    public enum Category {
        image_video_720, pdf, pdf_enc, video, audio
    }
}
