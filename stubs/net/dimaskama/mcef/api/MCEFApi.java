// Stand-in for the MCEF mod's API (MCEF and its JCEF classes are not served here). When the
// system property mcef.failure is set, the engine fails to start with that text as the reason.
package net.dimaskama.mcef.api;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;

public final class MCEFApi {
    private static final MCEFApi INSTANCE = new MCEFApi();

    private MCEFApi() {
    }

    public static CompletableFuture<MCEFApi> getInstanceFuture() {
        String failure = System.getProperty("mcef.failure");
        return failure == null ? CompletableFuture.completedFuture(INSTANCE)
            : CompletableFuture.failedFuture(new CompletionException(failure, null));
    }

    public MCEFBrowser createBrowser(String url, boolean transparent) {
        return new MCEFBrowser(new CefBrowser(new CefClient(), url));
    }
}
