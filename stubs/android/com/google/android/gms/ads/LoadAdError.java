/*
 * Stand-in for Google Mobile Ads' LoadAdError (play-services-ads): why an ad did not load. The
 * stand-in ads always fail with AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    /** The real constructor also takes the cause and the response info, which the stand-in has none of. */
    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
