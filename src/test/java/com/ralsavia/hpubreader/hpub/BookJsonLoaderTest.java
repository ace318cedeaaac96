/*
 * Writes a book.json to a temporary folder and checks that BookJsonLoader.parseFile reads its
 * title, its orientation and its contents list in order.
 */
package com.ralsavia.hpubreader.hpub;

import static org.junit.Assert.assertEquals;

import com.ralsavia.hpubreader.common.TextFileParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookJsonLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsBookJsonFromDiskWithItsPages() throws Exception {
        File file = folder.newFile("book.json");
        Files.write(file.toPath(), ("{\"hpub\":1,\"title\":\"Spring Issue\",\"orientation\":\"portrait\","
                + "\"contents\":[\"cover.html\",\"page1.html\",\"page2.html\"]}").getBytes(StandardCharsets.UTF_8));

        // A one-slot array lets the anonymous listener hand back the parsed entity. It is read
        // right after parseFile returns, so the listener is expected to have been called by then.
        final BookJson[] loaded = new BookJson[1];
        new BookJsonLoader().parseFile(file.getPath(), new TextFileParser.ParseListener<BookJson>() {
            @Override
            public void onParsed(BookJson entity) {
                loaded[0] = entity;
            }
        });

        assertEquals("Spring Issue", loaded[0].getTitle());
        assertEquals("portrait", loaded[0].getOrientation());
        assertEquals(Arrays.asList("cover.html", "page1.html", "page2.html"), loaded[0].getContents());
        // Contents keep the file's order, so page1.html sits at index 1, right after the cover.
        assertEquals(1, loaded[0].getContents().indexOf("page1.html"));
    }
}
