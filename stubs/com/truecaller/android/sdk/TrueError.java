// Stand-in for the Truecaller SDK (com.truecaller.android.sdk, not served here): an error answer with its type code.
package com.truecaller.android.sdk;

public class TrueError {
    /** Answer when Truecaller cannot be used on this device (no Truecaller app here). */
    public static final int ERROR_TYPE_TRUECALLER_NOT_USABLE = 1;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
