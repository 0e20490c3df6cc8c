/*
 * Builds an HTTP request through chained setters and sends it, wrapping the result in a Resp. Each
 * setting is held in its own field: headers, query args, URL variables, params, body data, method
 * and retry policy. send() copies them into one Request object, building the URL first and the
 * body before the headers, because the body step can add a Content-Type header that the header
 * step then copies. Multipart bodies go through MultipartPostSender and all others through
 * Sender.create. buildUrl and buildBody also record sendUrl and sendData, which the accessors
 * return once they have run.
 */
package org.ixvodex.jbolt.framework.common.http.wrap;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.http.Header;
import org.ixvodex.jbolt.framework.common.http.Request;
import org.ixvodex.jbolt.framework.common.http.Response;
import org.ixvodex.jbolt.framework.common.http.Sender;
import org.ixvodex.jbolt.framework.common.http.sender.MultipartPostSender;
import org.ixvodex.jbolt.framework.common.json.Json;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Kvs;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Rs;
import org.ixvodex.jbolt.framework.common.util.Ss;

public class Req {

	// ----------------------------------------------------------- private values start
	private final Map<String, Object> header = new LinkedHashMap<>();
	/**
	 * Query arguments, always appended to the URL whatever the method; each value is expanded by
	 * makeQueryString.
	 */
	private final Kvs args = Kvs.create();
	/**
	 * Values put into {name} placeholders of the finished URL by buildUrl.
	 */
	private final Kvs vars = Kvs.create();
	/**
	 * Parameters go into the URL for methods other than POST and PUT. For POST and PUT they go
	 * into the body, or stay in the URL when data is a String or other non-map, non-POJO value.
	 */
	private final Map<String, Object> params = new LinkedHashMap<>();
	/**
	 * Values kept on this object for the caller; send() does not read them.
	 */
	private final Map<String, Object> attaches = new LinkedHashMap<>();
	/**
	 * Explicit body, used only for POST and PUT; see buildBody for how each type is encoded.
	 */
	private Object data;
	private Request.METHOD method = Request.METHOD.GET;
	private String url;
	private int timeout = 0;
	/**
	 * When false, makeQueryString writes keys and values without URL escaping.
	 */
	private boolean encode;
	private Charset charset;
	/**
	 * One of "param", "json" or "multi". It chooses how buildBody encodes params when no data is
	 * set, and "multi" also makes send() use the multipart sender.
	 */
	private String bodyType = "param";
	private Json.JsonFormatter formatter = Json.format();
	private SSLSocketFactory ssl;
	private String hashTag;
	/**
	 * Package-private so Resp.url() can read the URL that send() stored; the same instance is
	 * refilled on each send.
	 */
	Request request;
	private int sendCount;
	private int retryCount;
	private int retryWait;
	private final List<Class<? extends Exception>> retryExceptions = new ArrayList<Class<? extends Exception>>();;
	/**
	 * Last URL and body built by buildUrl and buildBody; both stay null until those methods run.
	 */
	private String sendUrl;
	private String sendData;
	// ----------------------------------------------------------- private values end

	// ----------------------------------------------------------- create for chain start
	public static Req create() {
		return new Req();
	}

	public static Req create(String url) {
		return Req.create().url(url);
	}

	public static Req create(String url, String method) {
		return Req.create(url).method(method);
	}

	public static Req create(String url, String method, Map<String, Object> header) {
		return Req.create(url, method).header(header);
	}

	/**
	 * A null params map is ignored by param(Map), so the request then has only URL, method and
	 * headers.
	 */
	public static Req create(String url, String method, Map<String, Object> header, Map<String, Object> params) {
		return create(url, method, header).param(params);
	}

	public static Req create(String url, String method, Map<String, Object> header, String data) {
		return create(url, method, header).data(data);
	}

	public static Req create(String url, String method, Map<String, Object> header, Map<String, Object> params,
			SSLSocketFactory ssl) {
		return create(url, method, header, params).ssl(ssl);
	}

	public static Req create(String url, String method, Map<String, Object> header, String data, SSLSocketFactory ssl) {
		return create(url, method, header, data).ssl(ssl);
	}
	
	// ----------------------------------------------------------- create for chain end

	// ----------------------------------------------------------- send static begin
	public static Resp get(String url) {
		// get() sets the method after url(), so the result is the same as create(url, "get").
		return create(url).get().send();
	}

	public static Resp get(String url, Map<String, Object> header) {
		return create(url, "get", header).send();
	}

	public static Resp get(String url, Map<String, Object> header, Map<String, Object> params) {
		return create(url, "get", header, params).send();
	}

	public static Resp get(String url, Map<String, Object> header, Map<String, Object> params, SSLSocketFactory ssl) {
		return create(url, "get", header, params, ssl).send();
	}

	public static Resp post(String url) {
		return create(url).post().send();
	}

	public static Resp post(String url, Map<String, Object> header) {
		return create(url, "post", header).send();
	}

	public static Resp post(String url, Map<String, Object> header, Map<String, Object> params) {
		return create(url, "post", header, params).send();
	}

	public static Resp post(String url, Map<String, Object> header, String data) {
		return create(url, "post", header, data).send();
	}

	public static Resp post(String url, Map<String, Object> header, Map<String, Object> params, SSLSocketFactory ssl) {
		return create(url, "post", header, params, ssl).send();
	}

	public static Resp post(String url, Map<String, Object> header, String data, SSLSocketFactory ssl) {
		return create(url, "post", header, data, ssl).send();
	}

	// ----------------------------------------------------------- send static end

	public Req() {
		// Defaults: no retries, and UTF-8 for URL encoding when encode(true) is set.
		retryCount = 0;
		retryWait = 0;
		charset = StandardCharsets.UTF_8;
		request = Request.create();
	}

	public Req ssl(SSLSocketFactory ssl) {
		this.ssl = ssl;
		return this;
	}

	public Req method(String method) {
		method = Ss.bvl(method, "get");
		// Case is ignored. Any other name, such as "PATCH", falls back to GET instead of failing.
		switch (method.toLowerCase()) {
		case "get":
			this.method = Request.METHOD.GET;
			break;
		case "post":
			this.method = Request.METHOD.POST;
			break;
		case "put":
			this.method = Request.METHOD.PUT;
			break;
		case "delete":
			this.method = Request.METHOD.DELETE;
			break;
		case "connect":
			this.method = Request.METHOD.CONNECT;
			break;
		case "head":
			this.method = Request.METHOD.HEAD;
			break;
		case "options":
			this.method = Request.METHOD.OPTIONS;
			break;
		case "trace":
			this.method = Request.METHOD.TRACE;
			break;
		default:
			this.method = Request.METHOD.GET;
			break;
		}
		return this;
	}

	public String method() {
		return method.name();
	}

	public Req get() {
		return method("get");
	}

	public Req post() {
		return method("post");
	}

	public Req put() {
		return method("put");
	}

	public Req delete() {
		return method("delete");
	}

	public Req url(String url) {
		this.url = url;
		return this;
	}
	
	public String url() {
		return this.url;
	}

	public Req contentType(String contentType) {
		this.header("Content-Type", contentType);
		return this;
	}
	
	/**
	 * Finds the Content-Type whatever the case of its key, as HTTP header names are
	 * case-insensitive.
	 */
	public String contentType() {
		// For example, a header stored as "content-type" is still found here, while
		// header("Content-Type") would miss it.
		return header.keySet().stream().filter("Content-Type"::equalsIgnoreCase).findFirst().map(this::header).orElse(null);
	}

	public String host() {
		try {
			// Parses the full URL from buildUrl, so args, params, the fragment and {vars} are
			// already applied; this also overwrites sendUrl. Because the method declares no
			// checked exception, a malformed URL leaves through JBolt.wrapThrow.
			return new URI(buildUrl()).getHost();
		} catch (URISyntaxException e) {
			throw JBolt.wrapThrow(e);
		}
	}

	public String path() {
		try {
			return new URI(buildUrl()).getPath();
		} catch (URISyntaxException e) {
			throw JBolt.wrapThrow(e);
		}
	}

	public String query() {
		try {
			return new URI(buildUrl()).getQuery();
		} catch (URISyntaxException e) {
			throw JBolt.wrapThrow(e);
		}
	}

	public String fragment() {
		try {
			return new URI(buildUrl()).getFragment();
		} catch (URISyntaxException e) {
			throw JBolt.wrapThrow(e);
		}
	}

	public Req header(Map<String, Object> header) {
		if (null != header) {
			// Keys are stored as given. Adding "content-type" next to an existing "Content-Type"
			// keeps both entries.
			this.header.putAll(header);
		}
		return this;
	}

	public Req header(String key, Object value) {
		this.header.put(key, Ss.value(value));
		return this;
	}
	
	public String header(String key) {
		// Exact-key lookup on the map, so unlike contentType() it depends on the case of the key.
		Object val = header.get(key);
		return null == val ? null : Os.toString(val);
	}

	public Map<String, Object> header() {
		// Read-only view; changes must go through the header(...) setters.
		return Collections.unmodifiableMap(header);
	}

	public Req args(Map<?, ?> args) {
		this.args.putAll(JBolt.cast(args));
		return this;
	}

	public Map<String, Object> args() {
		// Returns the live map, so edits made through it change the next URL built.
		return args;
	}

	public Map<String, Object> params() {
		return params;
	}

	public Req arg(String name, List<Object> values) {
		this.args.put(name, values);
		return this;
	}

	public Req arg(String name, Object value, Object... values) {
		// The first value and each extra one are passed to Kvs.lazyAdd under the same name, in
		// order.
		this.args.lazyAdd(name, value);
		if (Os.isNotEmpty(values)) {
			for (Object o : values) {
				this.args.lazyAdd(name, o);
			}
		}
		return this;
	}

	public Req vars(Map<?, ?> vars) {
		this.vars.putAll(JBolt.cast(vars));
		return this;
	}

	public Map<String,Object> vars() {
		return vars;
	}

	public Req var(String name, Object value) {
		this.vars.set(name, value);
		return this;
	}

	public Req hashTag(String hashTag) {
		// URL-encoded and appended as "#..." after the whole query string.
		this.hashTag = hashTag;
		return this;
	}

	public Req param(Map<String, Object> params) {
		if (null != params) {
			this.params.putAll(params);
		}
		return this;
	}

	public Req param(String name, Object value) {
		this.params.put(name, value);
		return this;
	}

	public Req data(Object data) {
		this.data = data;
		return this;
	}
	
	public Object data() {
		return data;
	}

	public String bodyType() {
		return bodyType;
	}

	public Req jsonBody(Json.JsonFormatter formatter) {
		// Makes buildBody serialize params as a JSON object when data is null. The formatter is
		// also used to serialize data objects.
		bodyType = "json";
		this.formatter = formatter;
		return this;
	}

	public Req jsonBody() {
		return jsonBody(Json.format());
	}

	public Req paramBody() {
		bodyType = "param";
		return this;
	}

	public Req multipleBody() {
		// buildBody then sets only a boundary header, and send() passes the raw params to
		// MultipartPostSender.
		bodyType = "multi";
		return this;
	}

	public Req timeout(int time) {
		// Passed unchanged to the sender on each send().
		this.timeout = time;
		return this;
	}

	public Req encode(boolean encode) {
		this.encode = encode;
		return this;
	}

	public Req encoding(Charset charset) {
		this.charset = charset;
		return this;
	}

	public Req attach(String name, Object value) {
		this.attaches.put(name, value);
		return this;
	}

	public <T> T attach(String name) {
		return JBolt.cast(this.attaches.get(name));
	}

	public String sendUrl() {
		return sendUrl;
	}

	public String sendData() {
		return sendData;
	}

	public Resp send() {
		// The Request fields are rewritten on every call, so changing this Req and sending again
		// sends the new settings.
		this.request.setUrl(buildUrl());
		this.request.setMethod(method);
		this.request.setRetryCount(retryCount);
		this.request.setRetryWait(retryWait);
		this.request.setRetryExceptions(retryExceptions);
		// buildBody must come before buildHeader, or a Content-Type it adds would not reach the
		// request.
		this.buildBody();
		this.buildHeader();
		Sender sender;
		if ("multi".equals(bodyType)) {
			// Multipart bodies get no data from buildBody, so the sender needs the params
			// themselves.
			this.request.setParams(params);
			sender = MultipartPostSender.create(this.request);
		} else {
			sender = Sender.create(this.request);
		}
		sender.setTimeout(timeout);
		sender.setSSLSocketFactory(ssl);
		Response response = sender.send();
		return new Resp(this, response);
	}

	public String buildUrl() {
		StringBuilder sb = new StringBuilder(url);
		String qs = makeQueryString(args);
		if (Ss.isNotBlank(qs)) {
			// Uses "&" when the base URL already has its own query, and "?" otherwise.
			if (url.contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
			sb.append(qs);
		}
		// params go into the url unless they are sent as the POST/PUT body
		if ((Request.METHOD.POST != method && Request.METHOD.PUT != method)
				|| (null != data && !Cls.isPojo(data.getClass()) && !Cls.isMap(data.getClass()))) {
			qs = makeQueryString(params);
			if (Ss.isNotBlank(qs)) {
				// Checks the built text, because args may already have added the "?".
				if (sb.toString().contains("?")) {
					sb.append("&");
				} else {
					sb.append("?");
				}
				sb.append(qs);
			}
		}
		if (!Ss.isBlank(hashTag)) {
			sb.append("#").append(Codes.urlEncode(hashTag));
		}
		this.sendUrl = sb.toString();
		if (vars.isEmpty()) {
			return this.sendUrl;
		}
		this.sendUrl = Ss.replaceMap(this.sendUrl, vars, "{", "}");
		return this.sendUrl;
	}

	private void buildHeader() {
		this.request.setHeader(Header.create(header));
	}

	public String buildBody() {
		// Other methods get no body, and sendData becomes "".
		if (Request.METHOD.POST == method || Request.METHOD.PUT == method) {
			if (null != data) {
				if (data instanceof String) {
					this.request.setData(this.sendData = (String) data);
				} else if (data instanceof byte[] || data instanceof File || data instanceof InputStream) {
					this.request.setData(data);
					this.sendData = "[byte]";
				} else {
					Object mergeData = data;
					// A POJO is first cast to a Map, so params can be merged in with
					// Os.injectProperties and one JSON object is sent.
					if (Cls.isPojo(mergeData.getClass())) {
						mergeData = Castor.me(mergeData).castTo(Map.class, formatter.compact().wrapKey());
						Os.injectProperties(mergeData, params);
					} else if (Cls.isMap(mergeData.getClass())) {
						Os.injectProperties(mergeData, params);
					}
					// A Content-Type set by the caller, under a key of any case, is kept. The JSON
					// default is used only if none was given.
					if (Ss.isBlank(contentType())) {
						header("Content-Type", "application/json;charset=UTF-8");
					}
					this.request.setData(this.sendData = Json.toJson(mergeData, formatter.compact().wrapKey()));
				}
			} else if ("json".equals(bodyType)) {
				// As for data objects, a Content-Type the caller set under a key of any case is
				// kept.
				if (Ss.isBlank(contentType())) {
					header("Content-Type", "application/json;charset=UTF-8");
				}
				// For example, params {a=1} gives the JSON body {"a":1} when no data is set.
				this.request.setData(this.sendData = Json.toJson(params, formatter.compact().wrapKey()));
			} else if ("multi".equals(bodyType)) {
				// Always replaces any Content-Type the caller set, whatever its case. A new random
				// boundary is made on each call.
				header.keySet().removeIf("Content-Type"::equalsIgnoreCase);
				header("Content-Type", "multipart/form-data; boundary=---jbolt" + Rs.nextHexString(8));
			} else {
				// Form default: params {a=1, b=2} give the body "a=1&b=2", and no params give "".
				// This branch sets no Content-Type.
				this.request.setData(this.sendData = Ss.nvl(makeQueryString(params), ""));
			}
		}
		// The multipart branch and non-POST/PUT methods leave sendData null, so it is normalized
		// to "".
		if(null == this.sendData) {
			this.sendData = "";
		}
		return this.sendData;
	}

	private String makeQueryString(Map<String, Object> data) {
		// Returning null lets callers skip the "?" or "&" entirely.
		if (null == data || data.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> en : data.entrySet()) {
			String key = en.getKey();
			Object val = en.getValue();
			if (null == val) {
				// A null value is still written as "key=".
				val = "";
			}
			if (!encode) {
				// Each element that Cs.each yields for the value becomes its own "key=element&"
				// pair. For example, a list [a, b] under tag gives "tag=a&tag=b".
				Cs.each(val, (index, ele) -> {
					sb.append(key).append('=');
					if (null != ele) {
						sb.append(ele);
					}
					sb.append('&');
				});
				continue;
			}
			Cs.each(val, (index, ele) -> {
				// Encodes with the charset set by encoding(), UTF-8 by default.
				sb.append(Codes.urlEncode(key, charset)).append('=');
				if (null != ele) {
					sb.append(Codes.urlEncode(ele.toString(), charset));
				}
				sb.append('&');
			});
		}
		if (sb.length() > 0) {
			// Drops the trailing '&' left by the last pair.
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public void setRetryCount(int retryCount) {
		// Takes effect only on the next send(), which copies it into the Request.
		this.retryCount = retryCount;
	}

	public void setRetryWait(int retryWait) {
		this.retryWait = retryWait;
	}

	public void addRetryException(Class<? extends Exception> exceptionType) {
		// Appended to a list, so adding the same type twice keeps both entries.
		this.retryExceptions.add(exceptionType);
	}
	
	public List<Class<? extends Exception>> getRetryExceptions(){
		return retryExceptions;
	}
}
