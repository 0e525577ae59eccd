// Stand-in for JCEF's CefClient (MCEF and its JCEF classes are not served here): the handlers
// its browser reports to.
package org.cef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.handler.CefDisplayHandler;
import org.cef.handler.CefFindHandler;
import org.cef.handler.CefLoadHandler;

public final class CefClient {
    private final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();
    private final List<CefDisplayHandler> displayHandlers = new CopyOnWriteArrayList<>();
    private final List<CefFindHandler> findHandlers = new CopyOnWriteArrayList<>();

    public CefClient addLoadHandler(CefLoadHandler handler) {
        loadHandlers.add(handler);
        return this;
    }

    public CefClient addDisplayHandler(CefDisplayHandler handler) {
        displayHandlers.add(handler);
        return this;
    }

    public CefClient addFindHandler(CefFindHandler handler) {
        findHandlers.add(handler);
        return this;
    }

    public List<CefLoadHandler> loadHandlers() {
        return loadHandlers;
    }

    public List<CefDisplayHandler> displayHandlers() {
        return displayHandlers;
    }

    public List<CefFindHandler> findHandlers() {
        return findHandlers;
    }
}
