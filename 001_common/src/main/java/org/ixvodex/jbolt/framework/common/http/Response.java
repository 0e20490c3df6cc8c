/*
 * Holds a status, reason phrase, headers and body bytes and decodes the body on demand. Text
 * accessors choose a charset from the given name or from the Content-Type header, defaulting to
 * UTF-8. Sender reuses contentCharset to encode request bodies.
 */
package org.ixvodex.jbolt.framework.common.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * The result of one call. The whole body is read before the connection closes, so every body
 * accessor starts from the first byte. A 4xx or 5xx status is a normal Response.
 */
public class Response {

	/**
	 * Captures up to the next semicolon, e.g. "text/html; charset=GBK" gives GBK; surrounding
	 * spaces are trimmed later by toCharset.
	 */
	private static final Pattern PATTERN_CHARSET = Pattern.compile(";\\s*charset=([^;]*)", Pattern.CASE_INSENSITIVE);

	private final int status;
	private final String detail;
	private final Header header;
	private final String encodeType;
	private final byte[] body;

	public Response(int status, String detail, Header header, String encodeType, byte[] body) {
		this.status = status;
		this.detail = detail;
		this.header = header;
		this.encodeType = encodeType;
		// A missing body becomes an empty array, so getContent gives an empty string and getStream
		// an empty stream.
		this.body = null == body ? new byte[0] : body;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * @return the reason phrase, e.g. "Not Found"
	 */
	public String getDetail() {
		return detail;
	}

	public Header getHeader() {
		return header;
	}

	/**
	 * @return the Content-Encoding value, or null; the body is kept as received
	 */
	public String getEncodeType() {
		return encodeType;
	}

	public boolean isClientError() {
		// Both ranges exclude their upper bound: 404 is a client error, and 500 through 599 are
		// server errors.
		return status >= 400 && status < 500;
	}

	public boolean isServerError() {
		return status >= 500 && status < 600;
	}

	/**
	 * @param charset blank or null means UTF-8; surrounding quotes are stripped
	 */
	public String getContent(String charset) {
		return new String(body, toCharset(charset));
	}

	/**
	 * Decodes with the charset from Content-Type, else UTF-8.
	 */
	public Reader getReader() {
		return new InputStreamReader(getStream(), contentCharset(header.get("Content-Type")));
	}

	public Reader getReader(String charset) {
		return new InputStreamReader(getStream(), toCharset(charset));
	}

	public InputStream getStream() {
		// A fresh stream per call over the same array, so the body can be read any number of
		// times.
		return new ByteArrayInputStream(body);
	}

	/**
	 * @return the charset named in a Content-Type value, else UTF-8
	 */
	static Charset contentCharset(String contentType) {
		Matcher m = PATTERN_CHARSET.matcher(null == contentType ? "" : contentType);
		return toCharset(m.find() ? m.group(1) : null);
	}

	private static Charset toCharset(String charset) {
		String name = Ss.isBlank(charset) ? "" : charset.trim().replace("\"", "").replace("'", "");
		// An unknown name makes Charset.forName throw UnsupportedCharsetException; e.g. 'utf-8' in
		// single quotes is read as utf-8 once the quotes are removed.
		return Os.isEmpty(name) ? StandardCharsets.UTF_8 : Charset.forName(name);
	}
}
