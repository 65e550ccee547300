/*
 * Creates a new, empty Android PictureInPictureParams.Builder on every call.
 */
package com.landerex.fm.activity;

public final class PipParamsFactory {

    /**
     * PiP params 빌더 생성.
     */
    public static android.app.PictureInPictureParams.Builder newPipParamsBuilder() {
        return new android.app.PictureInPictureParams.Builder();
    }
}
