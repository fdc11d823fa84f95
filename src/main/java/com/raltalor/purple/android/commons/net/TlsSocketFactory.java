package com.raltalor.purple.android.commons.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Plain (not SSL) socket factory for HTTP clients: it hands out the sockets of the platform's
 * default factory. It can be passed to OkHttpClient.Builder.socketFactory, which refuses SSL
 * socket factories; TLS, where a URL asks for it, is layered on by the client.
 */
public class TlsSocketFactory extends SocketFactory {

    private final SocketFactory delegate = SocketFactory.getDefault();

    @Override
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
                               final int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
