package app.core;

import org.json.JSONObject;

/**
 * The outcome of one JSON call of ApiServiceHelper.sendJsonRequest: the envelope's success,
 * message, data (an object, or null) and code, plus the whole reply object in json.
 */
public final class ApiResponse {
    public final boolean success;
    public final String message;
    public final JSONObject data;
    public final int code;
    public final JSONObject json;

    public ApiResponse(boolean success, String message, JSONObject data, int code, JSONObject json) {
        this.success = success;
        this.message = message;
        this.data = data;
        this.code = code;
        this.json = json;
    }
}
