// Stand-in for the RenderScript support library (android.support.v8.renderscript, which is never
// served as a Maven artifact): a context object; the scripts run in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
