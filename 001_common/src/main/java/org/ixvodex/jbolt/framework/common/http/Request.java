/*
 * Holds everything Sender needs for one call and does nothing beyond storage. The defaults are
 * GET, an empty header, no retries and any IOException as the retry trigger.
 */
package org.ixvodex.jbolt.framework.common.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;

/**
 * One HTTP call: method, URL, body or multipart params, header and retry settings.
 */
public class Request {

	public enum METHOD {
		GET, POST, PUT, DELETE, CONNECT, HEAD, OPTIONS, TRACE
	}

	private METHOD method = METHOD.GET;
	private URL url;
	private Object data;
	/**
	 * When any value is an InputStream, Sender never retries the call.
	 */
	private Map<String, Object> params;
	/**
	 * Starts as an empty header, so getHeader never returns null unless setHeader is given null.
	 */
	private Header header = Header.create(null);
	private int retryCount;
	/**
	 * Zero by default, so retries follow each other without pause.
	 */
	private int retryWait;
	/**
	 * Starts empty, which Sender treats as retrying on any IOException.
	 */
	private List<Class<? extends Exception>> retryExceptions = new ArrayList<>();

	public static Request create() {
		return new Request();
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * Parsed with new URL(url), which takes unencoded characters as they are.
	 */
	public void setUrl(String url) {
		try {
			// A malformed URL leaves as a wrapped MalformedURLException, and the previous URL is
			// kept.
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw JBolt.wrapThrow(e);
		}
	}

	public METHOD getMethod() {
		return method;
	}

	public void setMethod(METHOD method) {
		this.method = method;
	}

	/**
	 * @return the body: a String, byte[], File or InputStream, or null for none
	 */
	public Object getData() {
		return data;
	}

	/**
	 * An InputStream body can be sent only once, so it also turns off retries.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * @param retryCount attempts after the first one; 0 means no retry
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryWait() {
		return retryWait;
	}

	/**
	 * @param retryWait pause between attempts, in milliseconds
	 */
	public void setRetryWait(int retryWait) {
		this.retryWait = retryWait;
	}

	public List<Class<? extends Exception>> getRetryExceptions() {
		return retryExceptions;
	}

	/**
	 * @param types exception types that allow a retry; an empty list means any IOException
	 */
	public void setRetryExceptions(List<Class<? extends Exception>> types) {
		this.retryExceptions = types;
	}
}
