package com.raltalor.purple.android.kiosk.purple.model;

import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The kiosk catalog of the backend (and of a Composer found over Bonjour): GET kiosk.xml relative
 * to the base URL, answered with the XML form documented in KioskDto.
 */
public interface KioskAPI {

    /**
     * The query parameters narrow the catalog, e.g. "tags" to the selected category.
     */
    @GET("kiosk.xml")
    Call<KioskDto> getKiosk(@QueryMap Map<String, String> params);

    @GET("kiosk.xml")
    Call<KioskDto> getKiosk();
}
