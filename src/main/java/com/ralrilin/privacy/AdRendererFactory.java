/*
 * Maps a numeric render engine code to an AdRenderer: 1 gives a RecyclerAdRenderer, 0 a
 * BasicAdRenderer, and any other code gives null.
 */
package com.ralrilin.privacy;

final class AdRendererFactory {
    public static AdRenderer create(int renderEngine, CreativeRegistry registry, AdEventListener eventListener) {
        AdRenderer r = null;
        switch (renderEngine) {
            case 1:
                // If the RecyclerView classes are absent at runtime, construction throws
                // NoClassDefFoundError, which is logged and reported, and null is returned.
                try {
                    r = new RecyclerAdRenderer(registry, eventListener);
                } catch (NoClassDefFoundError error) {
                    Logger2.log(Logger2.LogLevel.WARN, "Error rendering ad! RecyclerView not found. Please check if the recyclerview support library was included");
                    ErrorReporter2.getInstance().report(new ExceptionEvent(error));
                }
                break;
            case 0:
                r = new BasicAdRenderer(registry, eventListener);
                break;
        }
        return r;
    }
}
