// Stand-in for JCEF's CefFindHandler (MCEF and its JCEF classes are not served here).
package org.cef.handler;

import java.awt.Rectangle;

import org.cef.browser.CefBrowser;

public interface CefFindHandler {
    void onFindResult(CefBrowser browser, int identifier, int count, Rectangle selectionRect,
                      int activeMatchOrdinal, boolean finalUpdate);
}
