package com.neusoft.healthcarebao.utils;

import android.content.Context;

import com.neusoft.healthcarebao.R;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

import java.net.URI;

/**
 * Opens connections to the backend's Thrift service: a plain (unframed) TSocket with the compact
 * protocol, on the host of the server_url resource. setUp must run first (NioxApplication.startUp).
 */
public class NXThriftUtils {

	private static final int TIMEOUT_MS = 15000;

	private static volatile String host = null;

	public static void setUp(Context cxt) {
		// Only the host is taken from the URL; each open call names its own port. A URL without a
		// host leaves host null, and open then throws.
		host = URI.create(cxt.getString(R.string.server_url)).getHost();
	}

	/**
	 * A new open connection to port on the server's host; the caller closes it with close().
	 */
	public static TProtocol open(int port) throws TTransportException {
		if (null == host) {
			throw new TTransportException(TTransportException.NOT_OPEN, "NXThriftUtils.setUp(Context) has not been called");
		}
		// 15 s socket timeout.
		TSocket socket = new TSocket(host, port, TIMEOUT_MS);
		socket.open();
		// Unframed, so the server port must speak compact protocol over a plain socket transport.
		return new TCompactProtocol(socket);
	}

	public static void close(TProtocol protocol) {
		if (null != protocol) {
			// Closing the transport closes the socket; null is ignored.
			protocol.getTransport().close();
		}
	}
}
