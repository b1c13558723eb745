/*
 * Icon requests here never call their listener, unlike Android's database, which can answer with a
 * stored icon.
 */
package com.vc.browser.core;

import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's web engine, registered for every Robolectric run in robolectric.properties.
 * Robolectric has no WebView engine, so WebIconDatabase.getInstance() (which the browser
 * opens at start and closes on exit) throws there. This shadow hands out an icon database that keeps nothing.
 */
@Implements(WebIconDatabase.class)
public class WebIconDatabaseShadow {
    private static final WebIconDatabase DATABASE = new WebIconDatabase() {
        public void open(String path) {
        }

        public void close() {
        }

        public void removeAllIcons() {
        }

        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) {
        }

        public void retainIconForPageUrl(String url) {
        }

        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return DATABASE;
    }
}
