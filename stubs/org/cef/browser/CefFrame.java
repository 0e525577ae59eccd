// Stand-in for JCEF's CefFrame (MCEF and its JCEF classes are not served here): there is no
// script engine, so a frame keeps the last script it was given.
package org.cef.browser;

public final class CefFrame {
    private final CefBrowser browser;
    private volatile String lastScript;

    CefFrame(CefBrowser browser) {
        this.browser = browser;
    }

    public String getURL() {
        return browser.getURL();
    }

    public void executeJavaScript(String code, String url, int line) {
        lastScript = code;
    }

    public String lastScript() {
        return lastScript;
    }
}
