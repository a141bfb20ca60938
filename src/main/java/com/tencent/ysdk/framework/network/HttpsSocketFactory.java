/*
 * Makes a TLS connection that is addressed to an IP still name the real host in the handshake
 * (SNI). The layered createSocket runs when the connection wraps an already-open socket in TLS. It
 * reads the Host request header of the connection this instance was built for and makes that name
 * the only server name. Every other method passes straight to the base factory. One instance
 * serves one connection.
 */
package com.tencent.ysdk.framework.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * For a connection addressed by IP: the TLS handshake names (SNI) the real host taken from the
 * connection's Host header.
 */
public class HttpsSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection connection;

    public HttpsSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns the factory built by HttpsSetup.init, or the platform default when init has not run
     * yet. It is read again on each call, so a later init takes effect.
     */
    private SSLSocketFactory base() {
        SSLSocketFactory factory = HttpsSetup.getFactory();
        return factory != null ? factory : (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The header is read at handshake time, so it has to be set on the connection before it
        // connects. When the header is absent, the host passed in (for example the IP) is used
        // unchanged.
        String realHost = connection.getRequestProperty("Host");
        if (realHost == null) {
            realHost = host;
        }
        SSLSocket ssl = (SSLSocket) base().createSocket(socket, realHost, port, autoClose);
        SSLParameters parameters = ssl.getSSLParameters();
        // Replaces any server-name list with just the real host, so the server can choose the
        // certificate for that name.
        parameters.setServerNames(Collections.singletonList(new SNIHostName(realHost)));
        ssl.setSSLParameters(parameters);
        return ssl;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base().getSupportedCipherSuites();
    }

    /**
     * Sockets made here are not layered over a connection, so they get no Host lookup and no SNI
     * change.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return base().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base().createSocket(address, port, localAddress, localPort);
    }
}
