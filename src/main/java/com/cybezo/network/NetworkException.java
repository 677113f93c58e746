/*
 * An error of a request carries its NetExcep type and a message, and ErrorMsg turns a type into
 * text for the user from the app's string resources. The one-argument constructor uses the type's
 * own name as the message, while ErrorMsg gives the localized text.
 */
package com.cybezo.network;

import com.cybezo.CybezoApplication;
import com.cybezo.zju.R;

/**
 * An error of a request: its type and the message to show.
 */
public class NetworkException extends Exception {

    /**
     * The error types; the server answers them by these names.
     */
    public enum NetExcep {
        unknown,
        network_error,
        unauthorized,
        login_failed,
        exception_parse_json,
        enterprise_expired,
        resource_not_found,
        resource_access_denied,
        action_permission_denied,
        collab_operation_denied,
        process_is_stopped,
        special_file_format_download_not_allowed,
        preview_not_supported,
        not_support,
        media_not_support,
        repretation_need_long_times,
        too_large
    }

    /**
     * The message shown for an error type; empty for a type that has none of its own.
     */
    public static class ErrorMsg {
        private final NetExcep type;

        public ErrorMsg(NetExcep type) {
            this.type = type;
        }

        public String getMessage() {
            int message;
            // Only six types have a message of their own, and preview_not_supported and
            // not_support share the same string.
            switch (type) {
                case resource_not_found:
                    message = R.string.error_resource_not_found;
                    break;
                case resource_access_denied:
                    message = R.string.error_resource_access_denied;
                    break;
                case preview_not_supported:
                case not_support:
                    message = R.string.error_preview_not_supported;
                    break;
                case media_not_support:
                    message = R.string.error_media_not_support;
                    break;
                case repretation_need_long_times:
                    message = R.string.error_repretation_need_long_times;
                    break;
                case too_large:
                    message = R.string.error_too_large;
                    break;
                default:
                    // Every other type answers an empty string without touching the resources.
                    return "";
            }
            // The string is looked up through the application instance on each call to getMessage,
            // not when the ErrorMsg is made.
            return CybezoApplication.getInstance().getString(message);
        }
    }

    private final NetExcep exceptionType;

    public NetworkException(NetExcep exceptionType) {
        // For example, new NetworkException(NetExcep.too_large) has the message "too_large".
        this(exceptionType, exceptionType.name());
    }

    public NetworkException(NetExcep exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public NetExcep getExceptionType() {
        return exceptionType;
    }
}
