/*
 * Opens a fresh HttpURLConnection per attempt and sets the method, timeouts, optional SSL factory
 * and headers. It then writes the body and reads the status, headers and full body into a Response
 * before disconnecting. send wraps sendOnce in a retry loop whose limits and triggers come from
 * the Request.
 */
package org.ixvodex.jbolt.framework.common.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Os;

/**
 * Sends one Request over HttpURLConnection and reads the whole Response. Failures leave as a
 * JBoltException with the original exception as its cause.
 */
public class Sender {

	protected final Request request;
	/**
	 * Zero until setTimeout is called, which means no connect or read limit.
	 */
	private int timeout;
	private SSLSocketFactory sslSocketFactory;

	protected Sender(Request request) {
		this.request = request;
	}

	public static Sender create(Request request) {
		return new Sender(request);
	}

	/**
	 * Sets both the connect and the read timeout; 0 means no limit.
	 */
	public Sender setTimeout(int milliseconds) {
		this.timeout = milliseconds;
		return this;
	}

	/**
	 * Used for https only; null keeps the JDK default.
	 */
	public Sender setSSLSocketFactory(SSLSocketFactory factory) {
		this.sslSocketFactory = factory;
		return this;
	}

	/**
	 * Tries up to 1 + retryCount times, waiting retryWait ms between attempts. An exception is
	 * retried when it is one of the retry exceptions (any IOException when none is listed). HTTP
	 * statuses are never retried, and neither is a body or part read from an InputStream.
	 */
	public Response send() {
		for (int attempt = 0;; attempt++) {
			try {
				return sendOnce();
			} catch (Exception e) {
				// With retryCount 2, attempts 0, 1 and 2 run, and a failure at attempt 2 is
				// thrown; the last exception is the one wrapped.
				if (attempt >= request.getRetryCount() || !canRetry(e)) {
					throw JBolt.wrapThrow(e);
				}
				JBolt.sleep(request.getRetryWait());
			}
		}
	}

	private boolean canRetry(Exception e) {
		Map<String, Object> params = request.getParams();
		// A stream is used up by the first attempt, so nothing with a stream in the body or params
		// is retried.
		if (request.getData() instanceof InputStream
				|| (null != params && params.values().stream().anyMatch(v -> v instanceof InputStream))) {
			return false;
		}
		List<Class<? extends Exception>> types = request.getRetryExceptions();
		if (Os.isEmpty(types)) {
			return e instanceof IOException;
		}
		return types.stream().anyMatch(type -> type.isInstance(e));
	}

	private Response sendOnce() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) request.getUrl().openConnection();
		try {
			conn.setRequestMethod(request.getMethod().name());
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (null != sslSocketFactory && conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
			}
			for (Map.Entry<String, Object> en : request.getHeader().getMap().entrySet()) {
				// Values go through String.valueOf, so a List value is sent as "[a, b]" rather
				// than as repeated headers.
				conn.setRequestProperty(en.getKey(), String.valueOf(en.getValue()));
			}
			// The body must be written before getResponseCode, which sends the request and reads
			// the reply.
			writeBody(conn);
			int status = conn.getResponseCode();
			Header header = Header.create(null);
			conn.getHeaderFields().forEach((name, values) -> {
				// the null name holds the status line
				if (null != name) {
					// A single value is stored as a String and several as the List, matching what
					// Header.get joins.
					header.getMap().put(name, values.size() == 1 ? values.get(0) : values);
				}
			});
			byte[] body = null;
			// For 400 and above the body comes from the error stream, which may be null when the
			// server sent none, leaving the body empty.
			try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
				if (null != in) {
					body = in.readAllBytes();
				}
			}
			return new Response(status, conn.getResponseMessage(), header, conn.getContentEncoding(), body);
		} finally {
			// Runs even when reading fails, so each attempt releases its connection before a
			// retry.
			conn.disconnect();
		}
	}

	/**
	 * Writes request.getData(): a String in the charset of Content-Type (form encoded UTF-8 when no
	 * Content-Type was given), a byte[] as is, a File or an InputStream (closed afterwards).
	 */
	protected void writeBody(HttpURLConnection conn) throws IOException {
		Object data = request.getData();
		if (null == data) {
			return;
		}
		conn.setDoOutput(true);
		String contentType = request.getHeader().get("Content-Type");
		// Only a String body gets this default; other bodies keep whatever the header says.
		if (null == contentType && data instanceof String) {
			// The assignment feeds the same value to contentCharset below, so the string is
			// encoded as UTF-8.
			conn.setRequestProperty("Content-Type", contentType = "application/x-www-form-urlencoded;charset=UTF-8");
		}
		try (OutputStream out = conn.getOutputStream()) {
			if (data instanceof byte[]) {
				out.write((byte[]) data);
			} else if (data instanceof File) {
				Files.copy(((File) data).toPath(), out);
			} else if (data instanceof InputStream) {
				try (InputStream in = (InputStream) data) {
					in.transferTo(out);
				}
			} else {
				// Any other type, such as a String or a Number, is written as its String.valueOf
				// text in the Content-Type charset.
				out.write(String.valueOf(data).getBytes(Response.contentCharset(contentType)));
			}
		}
	}
}
