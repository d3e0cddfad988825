// Stand-in for BlurView's RenderScript blur (a renderer, not served): it names the algorithm and blurs nothing.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    /**
     * The context is ignored; BlurView's version creates RenderScript from it.
     */
    public RenderScriptBlur(Context context) {
    }
}
