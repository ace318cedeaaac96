/*
 * A success flag and a message that can be written to an Android Parcel and rebuilt from it.
 */
package com.ralsavia.paperlitcore.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApiResponseStatus implements Parcelable {
    public static final ApiResponseStatusCreator CREATOR = new ApiResponseStatusCreator();

    private final boolean success;
    private final String message;

    public final boolean getSuccess() {
        return this.success;
    }

    public final String getMessage() {
        return this.message;
    }

    public ApiResponseStatus(final boolean success, final String message) {
        this.success = success;
        this.message = message;
    }

    public ApiResponseStatus(final Parcel in) {
        // Reads the fields in the order writeToParcel writes them, byte then string; any non-zero
        // byte counts as success.
        this(
                in.readByte() != 0,
                in.readString()
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The flag is stored as byte 1 or 0, which the Parcel constructor maps back to a boolean.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
    }

    /**
     * Android finds this creator through the public static CREATOR field; the private constructor
     * keeps that field its only instance.
     */
    public static final class ApiResponseStatusCreator implements Parcelable.Creator<ApiResponseStatus> {

        private ApiResponseStatusCreator() {
        }

        @Override
        public ApiResponseStatus createFromParcel(Parcel in) {
            return new ApiResponseStatus(in);
        }

        @Override
        public ApiResponseStatus[] newArray(int size) {
            return new ApiResponseStatus[size];
        }
    }
}
