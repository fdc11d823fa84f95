package com.raltalor.purple.android.kiosk.purple.model.network;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The XML form of the logged-in user's subscriptions, read with Simple XML. The id is the id of
 * the subscription offer in the kiosk catalog (see KioskDto); expires is epoch ms, like the
 * catalog's "expires" property.
 *
 * <pre>
 * &lt;subscriptions&gt;
 *   &lt;subscription id productId publication expires/&gt;*
 * &lt;/subscriptions&gt;
 * </pre>
 */
@Root(name = "subscriptions", strict = false)
public class SubscriptionsDto {

    @ElementList(entry = "subscription", inline = true, required = false)
    public List<UserSubscriptionDto> subscriptions = new ArrayList<>();

    @Root(strict = false)
    public static class UserSubscriptionDto {
        @Attribute(name = "id")
        public String id;
        @Attribute(required = false)
        public String productId;
        @Attribute(required = false)
        public String publication;
        @Attribute(required = false)
        public long expires;
    }
}
