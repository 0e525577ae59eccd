// Stand-in for JCEF's CefDisplayHandlerAdapter (MCEF and its JCEF classes are not served here).
package org.cef.handler;

import org.cef.browser.CefBrowser;

public abstract class CefDisplayHandlerAdapter implements CefDisplayHandler {
    @Override
    public void onTitleChange(CefBrowser browser, String title) {
    }
}
