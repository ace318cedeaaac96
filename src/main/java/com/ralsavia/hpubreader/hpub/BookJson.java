/*
 * Holds an HPUB book's title, orientation and page list, plus the magazine, issue and preview
 * settings the app adds, and carries them through a Parcel between components. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and toJSON writes
 * back only the three book.json fields.
 */
package com.ralsavia.hpubreader.hpub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The HPUB book.json metadata, filled by {@link BookJsonLoader}: field names follow the file.
 */
public class BookJson implements Parcelable {

    private String title;
    // HPUB's default when book.json names no orientation
    private String orientation = "both";
    private List<String> contents = new ArrayList<>();

    private String magazineName;
    private String issueName;
    private boolean previewEnabled;
    private List<Integer> previewPages = new ArrayList<>();

    public BookJson() {
    }

    /**
     * Reads in the same order writeToParcel writes; adding or reordering a field in one without
     * the other shifts every later value.
     */
    protected BookJson(Parcel in) {
        title = in.readString();
        orientation = in.readString();
        // Fills the list created by the field initializer rather than assigning a new one.
        in.readStringList(contents);
        magazineName = in.readString();
        issueName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        previewEnabled = in.readByte() != 0;
        // Reads the Integers back into the existing list, using the Integer class loader.
        in.readList(previewPages, Integer.class.getClassLoader());
    }

    public static final Creator<BookJson> CREATOR = new Creator<BookJson>() {
        @Override
        public BookJson createFromParcel(Parcel in) {
            return new BookJson(in);
        }

        @Override
        public BookJson[] newArray(int size) {
            return new BookJson[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getOrientation() {
        return orientation;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void enablePreview(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Replaces the list rather than copying into it, so later changes the caller makes to its list
     * show through getPreviewPages.
     */
    public void setPreviewPages(List<Integer> previewPages) {
        this.previewPages = previewPages;
    }

    public List<Integer> getPreviewPages() {
        return previewPages;
    }

    /**
     * Writes only title, orientation and contents; the magazine, issue and preview values are left
     * out.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("orientation", orientation);
        json.put("contents", new JSONArray(contents));
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(orientation);
        dest.writeStringList(contents);
        dest.writeString(magazineName);
        dest.writeString(issueName);
        dest.writeByte((byte) (previewEnabled ? 1 : 0));
        dest.writeList(previewPages);
    }
}
