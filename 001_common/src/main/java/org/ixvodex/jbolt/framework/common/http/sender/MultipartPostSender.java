/*
 * Streams a request's parameters as a multipart/form-data body over an HttpURLConnection.
 * writeBody reads the boundary from the request's Content-Type header and hands each parameter to
 * writePart, then writes the closing delimiter. writePart recurses into collections and non-byte
 * arrays, so each element becomes its own part under the same name. The header must already carry
 * a boundary, because this code only reads it and never creates one.
 */
package org.ixvodex.jbolt.framework.common.http.sender;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.http.Request;
import org.ixvodex.jbolt.framework.common.http.Sender;

/**
 * Sends request.getParams() as a multipart/form-data body, with the boundary given in the
 * request's Content-Type header. Files, byte[] and streams become file parts, other values text
 * parts.
 */
public class MultipartPostSender extends Sender {

	protected MultipartPostSender(Request request) {
		super(request);
	}

	public static MultipartPostSender create(Request request) {
		return new MultipartPostSender(request);
	}

	@Override
	protected void writeBody(HttpURLConnection conn) throws IOException {
		String contentType = request.getHeader().get("Content-Type");
		// Everything after the first "boundary=" is taken as the boundary, so
		// "multipart/form-data; boundary=xyz" gives "xyz".
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// With no params the body is only the closing delimiter, for example "--xyz--".
			if (null != request.getParams()) {
				for (Map.Entry<String, Object> en : request.getParams().entrySet()) {
					writePart(out, boundary, en.getKey(), en.getValue());
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Arrays (but byte[]) and collections give one part per element under the same name.
	 */
	private void writePart(OutputStream out, String boundary, String name, Object value) throws IOException {
		// Collections are flattened recursively, so a list of lists gives several same-name parts.
		// An empty collection writes nothing for that name.
		if (value instanceof Collection) {
			for (Object o : (Collection<?>) value) {
				writePart(out, boundary, name, o);
			}
			return;
		}
		// byte[] is left out here so that it stays one file part instead of one part per byte.
		if (null != value && value.getClass().isArray() && !(value instanceof byte[])) {
			for (int i = 0; i < Array.getLength(value); i++) {
				writePart(out, boundary, name, Array.get(value, i));
			}
			return;
		}
		StringBuilder sb = new StringBuilder("--").append(boundary)
				.append("\r\nContent-Disposition: form-data; name=\"").append(name).append('"');
		if (value instanceof File || value instanceof byte[] || value instanceof InputStream) {
			// Only a File brings its own name. byte[] and stream parts reuse the field name as
			// filename, and the type guessed from it falls back to application/octet-stream.
			String filename = value instanceof File ? ((File) value).getName() : name;
			String type = URLConnection.guessContentTypeFromName(filename);
			sb.append("; filename=\"").append(filename).append("\"\r\nContent-Type: ")
					.append(null == type ? "application/octet-stream" : type);
		}
		out.write(sb.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
		if (value instanceof File) {
			Files.copy(((File) value).toPath(), out);
		} else if (value instanceof byte[]) {
			out.write((byte[]) value);
		} else if (value instanceof InputStream) {
			// The stream is closed once its content is copied, so the caller can't read it again.
			try (InputStream in = (InputStream) value) {
				in.transferTo(out);
			}
		} else if (null != value) {
			out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		}
		// A null value still produces a part with headers and an empty body.
		out.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}
}
