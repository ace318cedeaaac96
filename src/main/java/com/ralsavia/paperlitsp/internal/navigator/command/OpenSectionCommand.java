/*
 * Opens a configured section whose id is path segment 1. execute prepares the reader, then, when
 * that segment exists, looks the id up in the injected AppConfiguration's sections and opens the
 * match by title and URL. A URI with no id segment or an unknown id only prepares the reader.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.Section;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.navigation.ArchiveListener;

import java.util.List;

public class OpenSectionCommand extends NavigatorCommand {
    OpenSectionCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
        DependencyInjector.inject(this);
    }

    ArchiveListener reader;
    AppConfiguration configuration;

    @Override
    public void execute() {
        reader.prepareReader(activity);
        if (hasSectionId()) {
            openSection();
        }
    }

    private boolean hasSectionId() {
        boolean result = false;
        // Any exception from reading the segments, such as the NullPointerException from a null
        // list, counts as no id.
        try {
            result = getPathSegments().size() > 1;
        } catch (Exception ignored) {
        }
        return result;
    }

    private void openSection() {
        Section section = findSection();
        if (section != null) {
            reader.openSection(activity, section.getTitle(), section.getUrl());
        }
    }

    private Section findSection() {
        List<Section> sections = configuration.getSections();
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            String sectionId = section.getId();
            // Sections with a null id are skipped; the first equal id wins.
            if (sectionId != null && sectionId.equals(getSectionId())) {
                return section;
            }
        }
        return null;
    }

    private String getSectionId() {
        return getPathSegments().get(1);
    }
}
