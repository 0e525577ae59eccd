// Stand-in for JCEF's CefLoadHandler (MCEF and its JCEF classes are not served here).
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefLoadHandler {
    enum ErrorCode {
        ERR_ABORTED,
        ERR_FILE_NOT_FOUND,
        ERR_CONNECTION_REFUSED,
        ERR_INTERNET_DISCONNECTED
    }

    void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward);

    void onLoadError(CefBrowser browser, CefFrame frame, ErrorCode errorCode, String errorText, String failedUrl);
}
