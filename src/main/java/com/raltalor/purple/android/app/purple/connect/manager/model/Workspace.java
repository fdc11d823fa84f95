package com.raltalor.purple.android.app.purple.connect.manager.model;

import org.simpleframework.xml.Root;

/**
 * The collaboration workspace of an issue (collaboration/tags/list); no part of it is read yet.
 */
@Root(name = "workspace", strict = false)
public class Workspace {
}
