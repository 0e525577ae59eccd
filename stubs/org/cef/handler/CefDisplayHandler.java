// Stand-in for JCEF's CefDisplayHandler (MCEF and its JCEF classes are not served here).
package org.cef.handler;

import org.cef.browser.CefBrowser;

public interface CefDisplayHandler {
    void onTitleChange(CefBrowser browser, String title);
}
