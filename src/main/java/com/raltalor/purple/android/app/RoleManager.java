package com.raltalor.purple.android.app;

/**
 * Keeps the roles of the logged-in user.
 */
public interface RoleManager {

    void setRoles(Iterable<String> roles);
}
