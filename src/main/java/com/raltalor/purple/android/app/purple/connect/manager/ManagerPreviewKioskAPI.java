/*
 * A Retrofit interface that fetches a preview kiosk XML as a KioskDto, either for a single issue
 * version or for an issue's collaboration workspace at a version tag.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ManagerPreviewKioskAPI {

    @GET("version/kiosk.xml")
    Observable<KioskDto> getKioskPreviewIssueVersion(@Query("sessionID") final String sessionId, @Query("versionId") final String versionId);

    @GET("collaboration/preview/kiosk.xml")
    Observable<KioskDto> getKioskPreviewWorkspace(@Query("sessionID") final String sessionId, @Query("issueID") final String issueID, @Query("versionTag") final String versionTag);

}
