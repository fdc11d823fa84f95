/*
 * Turns a discovered network service's ServiceInfo into HTTP addresses and a Retrofit KioskAPI
 * client. getEndpoint builds a plain http URL from the service's first host address and its port.
 * createKioskAPI sets that URL as the base of the caller's Retrofit.Builder, and
 * getIssueContentUrl resolves an issue's content URL against it.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.net.Uri;

import com.raltalor.purple.android.commons.net.TlsSocketFactory;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueContent;

import javax.jmdns.ServiceInfo;

import kotlin.collections.CollectionsKt;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;

public final class ComposerConnectUtil {

  /**
   * The class holds no state, so this single instance can be shared by every caller.
   */
  public static final ComposerConnectUtil INSTANCE = new ComposerConnectUtil();

  private ComposerConnectUtil() {
  }

  public final KioskAPI createKioskAPI(Retrofit.Builder retrofitBuilder, ServiceInfo serviceInfo) {
    HttpUrl endpoint = getEndpoint(serviceInfo);
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.socketFactory(new TlsSocketFactory()).protocols(CollectionsKt.listOf(Protocol.HTTP_1_1));
    // baseUrl replaces any earlier base URL on the passed builder, so each call points the builder
    // at the current service before building.
    Retrofit restAdapter = retrofitBuilder.baseUrl(endpoint).build();
    return restAdapter.create(KioskAPI.class);
  }

  public final HttpUrl getEndpoint(ServiceInfo serviceInfo) {
    return new HttpUrl.Builder().scheme("http").host(serviceInfo.getHostAddresses()[0]).port(serviceInfo.getPort()).build();
  }

  /**
   * An absolute URL is returned unchanged, a relative one is appended to the endpoint with
   * addPathSegments(), and a null or empty one yields the endpoint with "content.pkar".
   */
  public final String getIssueContentUrl(ServiceInfo serviceInfo, IssueContent issueContent) {
    String url;
    Uri contentBundleUri;
    CharSequence contentUrl = issueContent.getUrl();
    if (contentUrl != null && contentUrl.length() != 0) {
      contentBundleUri = Uri.parse(issueContent.getUrl());
      if (contentBundleUri.isAbsolute()) {
        url = contentBundleUri.toString();
      } else {
        HttpUrl relativeUrl = getEndpoint(serviceInfo).newBuilder().addPathSegments(issueContent.getUrl()).build();
        url = relativeUrl.toString();
      }
    } else {
      // no URL given: fall back to the default content bundle file
      url = getEndpoint(serviceInfo).newBuilder().addPathSegments("content.pkar").build().toString();
    }
    return url;
  }
}
