package com.raltalor.purple.android.app.purple.connect.composer;

import javax.jmdns.ServiceInfo;

/**
 * One composer in the list. Two wrappers are equal when they wrap the same service (same qualified
 * name), so a service resolved again replaces its row instead of adding a second one.
 */
public class ServiceInfoWrapper {

    private final ServiceInfo serviceInfo;

    public ServiceInfoWrapper(final ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServiceInfoWrapper)) {
            return false;
        }
        return serviceInfo.getQualifiedName().equals(((ServiceInfoWrapper) other).serviceInfo.getQualifiedName());
    }

    @Override
    public int hashCode() {
        return serviceInfo.getQualifiedName().hashCode();
    }
}
