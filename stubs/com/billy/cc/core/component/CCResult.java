// Stand-in for the CC component bus library (com.billy.cc.core.component), which no registry here
// serves; written from the app's calls only. CC finds the app's components.
package com.billy.cc.core.component;

/**
 * Answer to a component call.
 */
public class CCResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_NO_COMPONENT = -1;
    public static final int CODE_ERROR_UNSUPPORTED_ACTION_NAME = -2;
    public static final int CODE_ERROR_NO_RESULT = -3;

    private final int code;
    private final String errorMessage;

    private CCResult(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(CODE_SUCCESS, null);
    }

    public static CCResult errorUnsupportedActionName() {
        return new CCResult(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name");
    }

    static CCResult error(int code, String errorMessage) {
        return new CCResult(code, errorMessage);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "CCResult{code=" + code + (errorMessage == null ? "" : ", error=" + errorMessage) + "}";
    }
}
