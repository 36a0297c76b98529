package com.quanera.easylipad.search;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies that a server sets during one search session and sends them back with each
 * following step. A cookie set again under the same name replaces the earlier value.
 */
public class HttpCookieStore {

	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/**
	 * Adds the stored cookies to the request. Must be called before the connection is made.
	 */
	public synchronized void setCookies(HttpURLConnection connection) throws IOException {
		if (cookies.isEmpty()) {
			return;
		}
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		connection.setRequestProperty("Cookie", header.toString());
	}

	/**
	 * Stores the name and value of every Set-Cookie header of the response; the attributes (path,
	 * expiry and so on) are dropped.
	 */
	public synchronized void storeCookies(HttpURLConnection connection) {
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String setCookie : header.getValue()) {
				String nameValue = setCookie.split(";", 2)[0];
				int separator = nameValue.indexOf('=');
				if (separator > 0) {
					cookies.put(nameValue.substring(0, separator).trim(), nameValue.substring(separator + 1).trim());
				}
			}
		}
	}
}
