package com.neusoft.healthcarebao.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a text (JSON) page.
 */
public class HttpExecutor {

	/**
	 * Applies to connecting and to each read separately, so a whole request can take longer than
	 * 15 s.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * The body of url as UTF-8 text, or null when the request fails or the answer is not 200 OK.
	 */
	public String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			// getResponseCode sends the request. Any status but 200 gives null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// The bytes are decoded once, after the loop, so a multi-byte character split
				// across two 4096-byte reads stays intact.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			// Runs after the returns above as well, so the connection is released on every path.
			if (null != conn) {
				conn.disconnect();
			}
		}
	}
}
