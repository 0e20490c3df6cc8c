/*
 * Exercises the HTTP client wrappers Req and Resp against a loopback HttpServer that runs for the
 * whole class. The server's single handler stores the method, URI, Content-Type and body of the
 * last request in static fields and echoes the URI back, so each test sends a request and then
 * checks both what the server received and what Resp reports. Because every request overwrites
 * those fields, each assertion on them must follow the send it checks. The last test needs no
 * server: it points at a closed port to drive the retry path.
 */
package org.ixvodex.jbolt.framework.common.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.ixvodex.jbolt.framework.common.http.wrap.Req;
import org.ixvodex.jbolt.framework.common.http.wrap.Resp;
import org.ixvodex.jbolt.framework.common.json.JsonTest.User;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

// C9: Req/Resp against a loopback server that records what it received
class HttpClientTest {

	/**
	 * Started once in start() and stopped in stop(); port 0 lets the system pick a free port,
	 * which base then records.
	 */
	static HttpServer server;
	static String base;
	/**
	 * Written by the handler thread and read by the test thread, and overwritten by every request
	 * the server handles.
	 */
	static String method, uri, type, body;

	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			uri = ex.getRequestURI().toString();
			type = ex.getRequestHeaders().getFirst("Content-Type");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Any path starting with /missing gets a 404 with a JSON body; every other path gets
			// 200 with "got " plus the URI.
			boolean missing = uri.startsWith("/missing");
			byte[] out = (missing ? "{\"error\":\"nf\"}" : "got " + uri).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("X-Trace", "abc");
			// Only /flowed adds a format parameter after the charset, which
			// charsetEndsAtTheNextParameter uses to check that the charset value stops at the next
			// semicolon.
			ex.getResponseHeaders().add("Content-Type", (missing ? "application/json" : "text/plain") + "; charset=UTF-8"
					+ (uri.startsWith("/flowed") ? "; format=flowed" : ""));
			ex.sendResponseHeaders(missing ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@Test
	void getWithVarsArgsAndErrorStatus() {
		// For a GET, var fills the {id} placeholder, while arg and param both go to the query
		// string in call order; the two-valued tag repeats its key, giving ?a=1&tag=x&tag=y&p=q.
		Resp r = Req.create(base + "/u/{id}").var("id", 7).arg("a", 1).arg("tag", "x", "y").param("p", "q").get().send();
		assertEquals("GET /u/7?a=1&tag=x&tag=y&p=q", method + " " + uri);
		assertEquals(200, r.status());
		assertTrue(r.isOK());
		assertEquals(base + "/u/7?a=1&tag=x&tag=y&p=q", r.url());
		assertEquals("got /u/7?a=1&tag=x&tag=y&p=q", r.content());
		// The header is stored as X-Trace, so this lookup and the one below show that header()
		// ignores case.
		assertEquals("abc", r.header("x-trace"));

		r = Req.get(base + "/missing");
		assertEquals(404, r.status());
		assertFalse(r.isOK());
		assertTrue(r.isClientError());
		assertFalse(r.isServerError());
		// The server sets only the status code, yet detail() yields the reason text for 404.
		assertEquals("Not Found", r.detail());
		assertEquals("abc", r.header("X-Trace"));
		assertTrue(r.isJsonContent());
		assertEquals("UTF-8", r.contentCharset());
		assertEquals("{\"error\":\"nf\"}", r.content());
	}

	@Test
	void postFormJsonBeanAndMultipart(@TempDir Path dir) throws Exception {
		Req form = Req.create(base + "/form").post().param("name", "Tom").param("age", 3);
		assertEquals(200, form.send().status());
		assertEquals("POST /form", method + " " + uri);
		assertEquals("application/x-www-form-urlencoded;charset=UTF-8", type);
		assertEquals("name=Tom&age=3", body);
		// sendData() returns exactly the encoded form body the server read.
		assertEquals(body, form.sendData());

		User user = new User();
		user.setName("Tom");
		// The bean and the extra param merge into one JSON object: name comes from the bean and
		// age from the param, although the bean's own age is null.
		assertEquals("got /json", Req.create(base + "/json").post().data(user).param("age", 3).send().content());
		assertEquals("POST /json", method + " " + uri);
		assertEquals("application/json;charset=UTF-8", type);
		assertEquals("{\"name\":\"Tom\",\"age\":3}", body);

		File f = Files.writeString(dir.resolve("a.txt"), "abc").toFile();
		Resp r = Req.create(base + "/upload").post().multipleBody().param("title", "hello").param("file", f).send();
		assertEquals(200, r.status());
		assertEquals("POST /upload", method + " " + uri);
		// The boundary is "---jbolt" followed by 16 lowercase hex digits, so it differs between
		// requests and is read back from the header.
		assertTrue(type.matches("multipart/form-data; boundary=---jbolt[0-9a-f]{16}"), type);
		// The offset 9 is the length of "boundary="; each delimiter line in the body is "--" plus
		// the boundary.
		String b = "--" + type.substring(type.indexOf("boundary=") + 9);
		// Parts keep insertion order and are framed by CRLF. The file part adds its filename and a
		// text/plain type for the .txt file, and the closing delimiter ends with an extra "--".
		assertEquals(b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"
				+ b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nabc\r\n"
				+ b + "--\r\n", body);
	}

	@Test
	void charsetEndsAtTheNextParameter() {
		Resp r = Req.get(base + "/flowed");
		assertEquals("UTF-8", r.contentCharset());
		assertEquals("got /flowed", r.content());
	}

	@Test
	void multipartReplacesTheCallersContentTypeOfAnyCase() {
		// The caller's lowercase header carries no boundary, so multipart must replace it; the
		// body parses with the generated boundary only if that happened.
		Req.create(base + "/up").post().header("content-type", "multipart/form-data").multipleBody().param("t", "v").send();
		String b = "--" + type.substring(type.indexOf("boundary=") + 9);
		assertEquals(b + "\r\nContent-Disposition: form-data; name=\"t\"\r\n\r\nv\r\n" + b + "--\r\n", body);
	}

	@Test
	void jsonKeepsTheCallersContentTypeOfAnyCase() {
		// Unlike multipart, a JSON body keeps the caller's type exactly as given, with no charset
		// appended.
		Req.create(base + "/j").post().header("content-type", "application/vnd.x+json").jsonBody().param("a", 1).send();
		assertEquals("application/vnd.x+json", type);
		assertEquals("{\"a\":1}", body);
	}

	@Test
	void retriesListedExceptionThenWrapsIt() throws Exception {
		int port;
		// Binding port 0 reserves a free loopback port, and closing the socket leaves nothing
		// listening there, so connecting to it is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		Req q = Req.create("http://127.0.0.1:" + port + "/");
		q.setRetryCount(2);
		q.setRetryWait(100);
		q.addRetryException(ConnectException.class);
		long start = System.currentTimeMillis();
		JBoltException e = assertThrows(JBoltException.class, q::send);
		assertInstanceOf(ConnectException.class, e.getCause());
		// Two retries, each after a 100 ms wait, make the call take at least 2 × 100 = 200 ms
		// before the ConnectException is thrown wrapped in a JBoltException.
		assertTrue(System.currentTimeMillis() - start >= 200);
	}
}
