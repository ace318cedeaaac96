/*
 * Carries a publication's id and name across a broadcast as a Parcelable.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A publication picked in the publication selection, sent with its broadcast.
 */
public class PublicationModel implements Parcelable {
    private final String id;
    private final String name;

    public PublicationModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name; createFromParcel must read them in this same order.
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    public static final Creator<PublicationModel> CREATOR = new Creator<PublicationModel>() {
        @Override
        public PublicationModel createFromParcel(Parcel in) {
            // Reads the id and then the name, matching writeToParcel; swapping the two reads would
            // swap the fields.
            return new PublicationModel(in.readString(), in.readString());
        }

        @Override
        public PublicationModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays need.
            return new PublicationModel[size];
        }
    };
}
