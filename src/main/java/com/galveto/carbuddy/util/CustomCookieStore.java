/*
 * Wraps the in-memory store of a fresh CookieManager and writes through to the "cookies"
 * preferences on every add and remove, keeping one entry per domain, path and name. The
 * constructor replays those entries, so the store starts with the previous session's cookies.
 */
package com.galveto.carbuddy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galveto.carbuddy.common.App;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Keeps the server's cookies in memory and in the app's preferences, so that they outlast a
 * restart.
 */
public class CustomCookieStore implements CookieStore {

	private static final String NAME = "cookies";

	private final CookieStore store = new CookieManager().getCookieStore();

	public CustomCookieStore() {
		// Each saved value is uri, name, value, path and domain joined by newlines; the -1 limit
		// keeps an empty trailing domain, so a value ending in "\n" still splits into five parts
		// with parts[4] equal to "".
		for (Object saved : prefs().getAll().values()) {
			String[] parts = String.valueOf(saved).split("\n", -1);
			HttpCookie cookie = new HttpCookie(parts[1], parts[2]);
			cookie.setPath(parts[3]);
			if (parts[4].length() > 0) {
				cookie.setDomain(parts[4]);
			}
			store.add(URI.create(parts[0]), cookie);
		}
	}

	private SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String key(HttpCookie cookie) {
		// A cookie sent again with the same domain, path and name overwrites its entry; a null
		// domain appears as "null" in the key.
		return cookie.getDomain() + ";" + cookie.getPath() + ";" + cookie.getName();
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
		// A max age of 0 marks a deletion, so the saved copy is dropped instead of rewritten.
		if (cookie.getMaxAge() == 0) {
			prefs().edit().remove(key(cookie)).commit();
		} else {
			String domain = cookie.getDomain() == null ? "" : cookie.getDomain();
			prefs().edit().putString(key(cookie), uri + "\n" + cookie.getName() + "\n"
					+ cookie.getValue() + "\n" + cookie.getPath() + "\n" + domain).commit();
		}
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		prefs().edit().remove(key(cookie)).commit();
		return store.remove(uri, cookie);
	}

	@Override
	public boolean removeAll() {
		prefs().edit().clear().commit();
		return store.removeAll();
	}
}
