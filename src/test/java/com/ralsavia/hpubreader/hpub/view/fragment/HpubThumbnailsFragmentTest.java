package com.ralsavia.hpubreader.hpub.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.TextFileParser;
import com.ralsavia.hpubreader.common.view.fragment.IssueFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueThumbnailsFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.BookJsonLoader;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueModelImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HpubThumbnailsFragmentTest {

    public static class Host extends FragmentActivity
            implements IssueFragment.IssueFragmentListener, IssueThumbnailsFragment.ThumbnailListener {
        final List<Integer> selected = new ArrayList<>();

        @Override
        public void onIssueReady() {
        }

        @Override
        public void onIssueDestroyed() {
        }

        @Override
        public void onThumbnailSelected(int i) {
            selected.add(i);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsOneThumbnailPerBookPageAndReportsTheTappedPage() throws Exception {
        File file = folder.newFile("book.json");
        Files.write(file.toPath(), "{\"title\":\"T\",\"contents\":[\"a.html\",\"b.html\",\"c.html\"]}"
                .getBytes(StandardCharsets.UTF_8));
        final BookJson[] book = new BookJson[1];
        new BookJsonLoader().parseFile(file.getPath(), new TextFileParser.ParseListener<BookJson>() {
            @Override
            public void onParsed(BookJson entity) {
                book[0] = entity;
            }
        });

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HpubThumbnailsFragment fragment = HpubThumbnailsFragment.newInstance(
                new IssueModelImpl("pub", "7", "Issue", AccessType.values()[0]),
                folder.getRoot().getPath() + "/", book[0]);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        rv.measure(exactly, exactly);
        rv.layout(0, 0, 1000, 1000);
        assertEquals(3, rv.getAdapter().getItemCount());
        rv.getChildAt(2).performClick();
        assertEquals(List.of(2), host.selected);
    }
}
