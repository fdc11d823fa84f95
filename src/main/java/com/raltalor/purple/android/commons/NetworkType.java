package com.raltalor.purple.android.commons;

/**
 * Kind of the active network. OTHER covers every transport that is neither Wi-Fi nor mobile data
 * (ethernet, VPN, bluetooth).
 */
public enum NetworkType {
    WIFI,
    MOBILE,
    OTHER
}
