package com.cybezo.network;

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
        special_file_format_download_not_allowed
    }

    private final NetExcep exceptionType;

    public NetworkException(NetExcep exceptionType) {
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
