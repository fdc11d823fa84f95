package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.purple.model.network.LoginDto;

import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The entitlement server, relative to the base URL. A login answers the token (see LoginDto)
 * that later calls carry as "Authorization: Bearer (token)"; a wrong login name or password is
 * answered with 401.
 */
public interface EntitlementAPI {

    @FormUrlEncoded
    @POST("entitlement/login")
    Observable<LoginDto> login(@Field("login") String loginName, @Field("password") String password);

    /**
     * Ends the session of the token the call carries; 401 when the server does not know it.
     */
    @POST("entitlement/logout")
    Completable logout();
}
