package com.cybezo.model.message;

import com.cybezo.json.JSON;

import java.io.Serializable;

/**
 * A message of the workbench; its content is JSON whose shape depends on the kind of message.
 */
public class Message implements Serializable {

    public long id;
    public String content;

    public <T> T getMessageContent(Class<T> type) {
        return JSON.parseObject(content, type);
    }

    /** The content of a message about a collection. */
    public static class CollectionBundle {
        public long process_id;
    }
}
