package com.raltalor.purple.android.kiosk.purple.model;

import com.raltalor.purple.android.kiosk.purple.KioskBackendRule;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import org.junit.ClassRule;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class KioskAPITest {

    @ClassRule
    public static final KioskBackendRule backend = new KioskBackendRule();

    @Test
    public void tagsFilterMarksIssuesWithoutThoseTags() throws Exception {
        final KioskAPI api = backend.retrofit().create(KioskAPI.class);

        final KioskDto kiosk = api.getKiosk(Collections.singletonMap("tags", "science")).execute().body();

        final Map<String, Boolean> filtered = new HashMap<>();
        for (final KioskDto.PublicationDto publication : kiosk.publications) {
            for (final KioskDto.IssueDto issue : publication.issues) {
                filtered.put(issue.id, issue.filteredByTags);
            }
        }
        assertEquals(Boolean.TRUE, filtered.get("weekly-2026-01"));
        assertEquals(Boolean.FALSE, filtered.get("weekly-2026-02"));
        assertEquals(Boolean.TRUE, filtered.get("garden-spring"));
        final List<KioskDto.FileDto> bundles = kiosk.publications.get(0).issues.get(0).bundles;
        assertEquals(backend.retrofit().baseUrl() + "content/weekly-2026-01/pages.txt", bundles.get(0).url);
    }
}
