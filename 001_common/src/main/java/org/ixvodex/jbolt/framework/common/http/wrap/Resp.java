/*
 * Wraps a Response together with the Req that produced it, giving read access to status, headers
 * and body. content() decodes the body with the charset named in the response Content-Type, or
 * with UTF-8 when none is named. The jsonBean methods parse that text through Json.toObject.
 */
package org.ixvodex.jbolt.framework.common.http.wrap;

import java.io.InputStream;
import java.io.Reader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.http.Response;
import org.ixvodex.jbolt.framework.common.json.Json;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;

public class Resp {

	/**
	 * Takes what follows "charset=" up to the next ";". For example, "text/html;
	 * charset=GBK; format=flowed" gives "GBK". Quotes are kept as they are.
	 */
	private final static Pattern PATTERN_CONTENT_CHARSET = Pattern.compile(";\\s*charset=([^;]*)",
			Pattern.CASE_INSENSITIVE);

	private final Req req;
	private final Response response;

	Resp(Req cr, Response res) {
		this.req = cr;
		this.response = res;
	}

	/**
	 * @return 获取相应请求的url
	 */
	public String url() {
		// Returns the URL stored on the Request by send(), with args, params, fragment and vars
		// applied, not the raw url() value.
		return this.req.request.getUrl().toString();
	}

	/**
	 * @param name 头部名称
	 * @return 获取头部值
	 */
	public String header(String name) {
		return this.response.getHeader().get(name);
	}

	public long headerLong(String name, long def) {
		return Os.toLong(header(name), def);
	}

	public int headerInteger(String name, int def) {
		return Os.toInteger(header(name), def);
	}

	public Map<String, Object> headers() {
		return this.response.getHeader().getMap();
	}

	public String contentType() {
		// Looked up under exactly this name through the response header object.
		return this.header("Content-Type");
	}

	public String content() {
		return this.response.getContent(this.contentCharset());
	}

	public String content(String charset) {
		return this.response.getContent(charset);
	}
	
	public <T> T jsonBean(Class<T> type) {
		// Decodes with contentCharset(), so a GBK response declared as such parses correctly.
		return Json.toObject(this.content(), type);
	}
	
	public <T> T jsonBean(String charset,Class<T> type) {
		return Json.toObject(this.content(charset), type);
	}

	public Reader reader() {
		return this.response.getReader();
	}

	public Reader reader(String charset) {
		return this.response.getReader(charset);
	}

	public InputStream stream() {
		return this.response.getStream();
	}

	public boolean isOK() {
		// Only the 2xx range counts: 204 is OK, while 199 and 300 are not.
		return this.response.getStatus() >= 200 && this.response.getStatus() < 300;
	}

	public boolean isClientError() {
		return this.response.isClientError();
	}

	public boolean isServerError() {
		return this.response.isServerError();
	}

	public String encodeType() {
		return this.response.getEncodeType();
	}

	public int status() {
		return this.response.getStatus();
	}

	public String detail() {
		return this.response.getDetail();
	}

	public boolean isJsonContent() {
		String contentType = this.contentType();
		// A plain, case-sensitive substring test. "application/json;charset=UTF-8" matches, but
		// "application/problem+json" and "Application/JSON" do not.
		return null != contentType && contentType.contains("application/json");
	}

	// ---------------------------------------------------------------------

	public String contentCharset() {
		String contentType = this.contentType();
		String charset;
		// A missing or blank Content-Type, or one like "text/plain" with no charset, gives
		// "UTF-8". The pattern needs a ';' before "charset=".
		if (Ss.isBlank(contentType)) {
			charset = "UTF-8";
		} else {
			Matcher m = PATTERN_CONTENT_CHARSET.matcher(contentType);
			if (m.find()) {
				charset = m.group(1);
			} else {
				charset = "UTF-8";
			}
		}
		return charset;
	}
}
