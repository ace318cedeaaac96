/*
 * Pins down IssueModelImpl behaviour. It checks which access types make an issue readable and how
 * an archived issue's purchase flag becomes an access type. It checks that IssueModelImpl and
 * PPArchivedIssue keep their fields through a real Parcel round trip. It also checks that matching
 * and equality depend on publication id and issue id only.
 */
package com.ralsavia.reader.model.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueModelImplTest {

    @Test
    public void accessDecidesWhetherTheIssueOpensInTheReader() {
        // FREE and PURCHASED open in the reader, while CONSUMABLE and PAID do not.
        assertTrue(new IssueModelImpl("p", "i", "t", AccessType.FREE).isReadable());
        assertTrue(new IssueModelImpl("p", "i", "t", AccessType.PURCHASED).isReadable());
        assertFalse(new IssueModelImpl("p", "i", "t", AccessType.CONSUMABLE).isReadable());
        assertFalse(new IssueModelImpl("p", "i", "t", AccessType.PAID).isReadable());
        // The sixth PPArchivedIssue argument decides the access type: true gives PURCHASED and
        // false gives FREE.
        assertEquals(AccessType.PURCHASED, new IssueModelImpl(
                new PPArchivedIssue("p", "i", "t", "2021-01-01", false, true, null)).getAccessType());
        assertEquals(AccessType.FREE, new IssueModelImpl(
                new PPArchivedIssue("p", "i", "t", "2021-01-01", false, false, null)).getAccessType());
    }

    @Test
    public void issuesSurviveParcelling() {
        IssueModelImpl model = new IssueModelImpl("p", "i", "Title", AccessType.CONSUMABLE);
        model.setCoverUri(Uri.parse("https://example.org/c.jpg"));
        model.setPrice("2.99", "EUR");
        model.setStatus(IssueStatus.ARCHIVED);
        PPArchivedIssue archived = new PPArchivedIssue("p", "i", "Title", "2021-01-01", true, true, "/x");
        archived.setWaiting(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("paperlitsp.issuemodel", model);
        bundle.putParcelable("PPArchivedIssue.intent.key", archived);

        // Writing the Bundle into a Parcel and reading it back from position 0 forces both objects
        // through their Parcelable code. The class loader is needed to recreate the app's own
        // Parcelable types.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        IssueModel copy = read.getParcelable("paperlitsp.issuemodel");
        // Equality alone would pass with only the ids intact (see the last test), so each field is
        // also checked on the copy.
        assertEquals(model, copy);
        assertEquals("Title", copy.getTitle());
        assertEquals("https://example.org/c.jpg", copy.getCoverUri().toString());
        assertEquals("2.99", copy.getPrice());
        assertEquals(AccessType.CONSUMABLE, copy.getAccessType());
        assertEquals(IssueStatus.ARCHIVED, copy.getStatus());
        PPArchivedIssue archivedCopy = read.getParcelable("PPArchivedIssue.intent.key");
        assertEquals(archived, archivedCopy);
        assertTrue(archivedCopy.isWaiting());
        assertTrue(archivedCopy.isPurchased());
        assertEquals("2021-01-01", archivedCopy.getDate());
    }

    @Test
    public void issuesMatchByPublicationAndIssueId() {
        IssueModelImpl model = new IssueModelImpl("p", "i", "Title", AccessType.FREE);
        assertTrue(model.matches(new PPIssue("p", "i")));
        assertFalse(model.matches(new PPIssue("p", "j")));
        // Title and access type differ here, yet the models are equal. A different publication id
        // makes them unequal.
        assertEquals(model, new IssueModelImpl("p", "i", "Other", AccessType.PAID));
        assertFalse(model.equals(new IssueModelImpl("q", "i", "Title", AccessType.FREE)));
        // A new model with no status set reports AVAILABLE.
        assertEquals(IssueStatus.AVAILABLE, model.getStatus());
    }
}
