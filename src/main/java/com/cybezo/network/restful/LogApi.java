package com.cybezo.network.restful;

import java.util.Map;

/**
 * Requests that log what the user did, for the service's statistics.
 */
public class LogApi {

    /**
     * Logs an action on a search's results.
     *
     * @param uuid     the search's uuid, as its answer gave it
     * @param action   what was done, e.g. "search_click"
     * @param itemId   the result acted on
     * @param itemInfo more about it (where it came from, its position)
     */
    public static RestRequest<Object> searchLog(String uuid, String action, String itemId, Map<String, Object> itemInfo) {
        return RestRequest.post("api/search/log", Object.class).param("uuid", uuid).param("action", action)
                .param("item_id", itemId).param("item_info", itemInfo);
    }
}
