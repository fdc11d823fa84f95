package com.raltalor.purple.android.kiosk.purple.model.network;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The XML answer of an entitlement login, read with Simple XML:
 *
 * <pre>
 * &lt;login token="(token the later calls carry)" name="(login name)" roles="(role,role)"/&gt;
 * </pre>
 */
@Root(name = "login", strict = false)
public class LoginDto {

    @Attribute(name = "token")
    public String token;

    @Attribute(name = "name", required = false)
    public String loginName;

    /** Comma-separated, as the login action URL carries them. */
    @Attribute(name = "roles", required = false)
    public String roles;
}
