/*
 * Holds one stored issue's ids, title, date, flags and folder, and moves it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor use one field order, which
 * CREATOR relies on to rebuild the object. equals and hashCode use only the publication id, issue
 * id and journal flag, so the mutable waiting flag can change without changing identity.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An issue stored on the device, or being downloaded to it while it is waiting.
 */
public class PPArchivedIssue implements Parcelable {

    private final String publicationId;
    private final String issueId;
    private final String title;
    private final String date;
    private final boolean journal;
    private final boolean purchased;
    private final String directory;
    private boolean waiting;

    /**
     * @param date sortable text, "yyyy-MM-dd"
     * @param directory where the issue's files are
     */
    public PPArchivedIssue(String publicationId, String issueId, String title, String date,
                           boolean journal, boolean purchased, String directory) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        // A null title or date becomes empty text, so these getters never return null.
        this.title = title != null ? title : "";
        this.date = date != null ? date : "";
        this.journal = journal;
        this.purchased = purchased;
        this.directory = directory;
    }

    protected PPArchivedIssue(Parcel in) {
        // Arguments are evaluated left to right, so the reads follow the order writeToParcel wrote
        // them; waiting is read last because the constructor has no parameter for it.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0,
                in.readInt() != 0, in.readString());
        waiting = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicationId);
        dest.writeString(issueId);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeInt(journal ? 1 : 0);
        dest.writeInt(purchased ? 1 : 0);
        // Any change of order or count here must be made in the Parcel constructor too.
        dest.writeString(directory);
        dest.writeInt(waiting ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PPArchivedIssue> CREATOR = new Creator<PPArchivedIssue>() {
        @Override
        public PPArchivedIssue createFromParcel(Parcel in) {
            return new PPArchivedIssue(in);
        }

        @Override
        public PPArchivedIssue[] newArray(int size) {
            return new PPArchivedIssue[size];
        }
    };

    public String getId() {
        return issueId;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public boolean isJournal() {
        return journal;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getDirectory() {
        return directory;
    }

    /** True while the download is queued or running. */
    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PPArchivedIssue)) {
            return false;
        }
        PPArchivedIssue other = (PPArchivedIssue) o;
        // String.valueOf turns a null id into "null", so two null ids compare equal instead of
        // throwing.
        return String.valueOf(publicationId).equals(String.valueOf(other.publicationId))
                && String.valueOf(issueId).equals(String.valueOf(other.issueId))
                && journal == other.journal;
    }

    @Override
    public int hashCode() {
        // Built from the same three values as equals, with nulls becoming "null" by concatenation,
        // so equal issues hash alike; e.g. "p1", "7" and journal true hash the text "p1/7", then
        // multiply by 31 and add 1.
        return (publicationId + "/" + issueId).hashCode() * 31 + (journal ? 1 : 0);
    }
}
