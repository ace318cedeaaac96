/*
 * Holds one issue's ids, metadata, access type and on-device status, and carries them between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. Identity is the pair of publication
 * id and issue id: equals, hashCode and matches compare only those, never titles or status.
 * Readability follows from the access type alone, while status comes from an archived issue or
 * from setStatus.
 */
package com.ralsavia.reader.model.issue;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * The issue model: ids and metadata, how it may be read and whether it is on the device.
 */
public class IssueModelImpl implements IssueModel {

    private String publicationId;
    private String issueId;
    private String code;
    private String title;
    private String subtitle;
    private String magazineName;
    private String productId;
    private String directory;
    private String price;
    private String currency;
    private String issueNumber;
    private Uri uri;
    /**
     * Starts as Uri.EMPTY rather than null, and setCoverUri also maps null to it.
     */
    private Uri coverUri = Uri.EMPTY;
    /**
     * A model built without an access type or status is free and not on the device.
     */
    private AccessType accessType = AccessType.FREE;
    private IssueStatus status = IssueStatus.AVAILABLE;

    public IssueModelImpl() {
    }

    public IssueModelImpl(String publicationId, String issueId, String title, AccessType accessType) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.title = title;
        this.accessType = accessType;
    }

    /**
     * An issue stored on the device: archived once its download is over, downloading before.
     */
    public IssueModelImpl(PPArchivedIssue archived) {
        // Example: an archived issue that is purchased and still waiting becomes PURCHASED and
        // DOWNLOADING; one not purchased and not waiting becomes FREE and ARCHIVED.
        this(archived.getPublicationId(), archived.getIssueId(), archived.getTitle(),
                archived.isPurchased() ? AccessType.PURCHASED : AccessType.FREE);
        this.directory = archived.getDirectory();
        this.status = archived.isWaiting() ? IssueStatus.DOWNLOADING : IssueStatus.ARCHIVED;
    }

    /**
     * Reads eleven strings, the two URIs, then the two enum names, matching writeToParcel. The
     * enums travel by name and come back through valueOf, so renaming a constant breaks parcels
     * written with the old name.
     */
    protected IssueModelImpl(Parcel in) {
        publicationId = in.readString();
        issueId = in.readString();
        code = in.readString();
        title = in.readString();
        subtitle = in.readString();
        magazineName = in.readString();
        productId = in.readString();
        directory = in.readString();
        price = in.readString();
        currency = in.readString();
        issueNumber = in.readString();
        uri = Uri.CREATOR.createFromParcel(in);
        coverUri = Uri.CREATOR.createFromParcel(in);
        accessType = AccessType.valueOf(in.readString());
        status = IssueStatus.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicationId);
        dest.writeString(issueId);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(magazineName);
        dest.writeString(productId);
        dest.writeString(directory);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(issueNumber);
        // Uri.writeToParcel also accepts a null uri, which the reading side gets back as null.
        Uri.writeToParcel(dest, uri);
        Uri.writeToParcel(dest, coverUri);
        dest.writeString(accessType.name());
        dest.writeString(status.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IssueModelImpl> CREATOR = new Parcelable.Creator<IssueModelImpl>() {
        @Override
        public IssueModelImpl createFromParcel(Parcel in) {
            return new IssueModelImpl(in);
        }

        @Override
        public IssueModelImpl[] newArray(int size) {
            return new IssueModelImpl[size];
        }
    };

    @Override
    public String getPublicationId() {
        return publicationId;
    }

    @Override
    public String getIssueId() {
        return issueId;
    }

    /**
     * Same value as getIssueId.
     */
    @Override
    public String getId() {
        return issueId;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    /**
     * Price and currency change only together, through this setter.
     */
    public void setPrice(String price, String currency) {
        this.price = price;
        this.currency = currency;
    }

    @Override
    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri != null ? coverUri : Uri.EMPTY;
    }

    /**
     * Joins the two ids with a slash; a missing id appears as the text null, as in pub1/null.
     */
    @Override
    public Object getIdentifier() {
        return publicationId + "/" + issueId;
    }

    @Override
    public AccessType getAccessType() {
        return accessType;
    }

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    @Override
    public IssueStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(IssueStatus status) {
        // A null status falls back to AVAILABLE, so the status is never null.
        this.status = status != null ? status : IssueStatus.AVAILABLE;
    }

    @Override
    public boolean isReadable() {
        // True for FREE and PURCHASED, the access types that open straight into the reader.
        return accessType.isFree();
    }

    @Override
    public boolean matches(PPIssue remote) {
        // A null remote never matches.
        return remote != null && equalIds(remote.getPublicationId(), remote.getIssueId());
    }

    /**
     * String.valueOf turns a null id into the text null, so two missing ids count as equal;
     * getIdentifier renders ids the same way, which keeps equals consistent with hashCode.
     */
    private boolean equalIds(String otherPublicationId, String otherIssueId) {
        return String.valueOf(publicationId).equals(String.valueOf(otherPublicationId))
                && String.valueOf(issueId).equals(String.valueOf(otherIssueId));
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any IssueModel, not only this class, and compares ids alone.
        if (!(o instanceof IssueModel)) {
            return false;
        }
        IssueModel other = (IssueModel) o;
        return equalIds(other.getPublicationId(), other.getIssueId());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
