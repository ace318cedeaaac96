/*
 * Unwraps the common JSON envelope of service responses. parse checks the error flag, then passes
 * the data payload to the caller's model through its fromJson, or the result payload when there is
 * no data key.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;

/**
 * A generic response from the app services, all API calls response contain this
 * object in a known format
 */
public class ApiResponse extends JsonModel<ApiResponse> {
    /**
     * Error codes carried by ApiException; NO_RESPONSE_KEY is raised when a call gets no body.
     */
    public static String UNAUTHORIZED_ERROR_KEY = "error.unauthorized";
    public static String NO_RESPONSE_KEY = "error.noResponse";
    public static String LOGIN_CREDENTIALS_KEY = "error.login.credentials";

    public String getData() {
        return getString("data");
    }

    public String getResult() {
        return getString("result");
    }

    public boolean isError() {
        // Requires "error" to hold a boolean, since the cast is unboxed directly.
        return (Boolean) get("error");
    }

    public String getErrorMessage() {
        return getString("errorMessage");
    }

    public String getErrorCode() {
        return getString("errorCode");
    }

    /**
     * Parse the response (JSON as string) into another object
     */
    public static JsonModel parse(JsonModel responseData,final String responseStr) throws ApiException {
        Logger.logDebug("Received response string: " + responseStr);
        ApiResponse apiResponse = new ApiResponse().fromJson(responseStr);

        // Check response
        if(apiResponse.has("error")) {
            if (apiResponse.isError()) {
                throw new ApiException("Unable to load data: " + apiResponse.getErrorMessage(), apiResponse.getErrorCode());
            }
        }else{
            throw new ApiException("Unable to load data: ","json not correct");
        }
        // For example, {"error":false,"data":"x"} passes "x" on; without a data key the "result"
        // string is used instead.
        if(apiResponse.has("data")) {
            return responseData.fromJson(apiResponse.getData());
        }else
            return responseData.fromJson(apiResponse.getResult());
    }

    /**
     * Parse the response (JSON as File) into another object
     */
    public static JsonModel parseFile(JsonModel responseData, File responseFile) throws ApiException {
        return ApiResponse.parse(responseData, AppPaths.readFile(responseFile.getAbsolutePath()));
    }
}
