// Stand-in for BlurView (a renderer, not served): a FrameLayout that keeps its blur settings and draws its
// children unblurred.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private ViewGroup root;
    private Drawable windowBackground;
    private RenderScriptBlur algorithm;
    private float radius;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Settings are only stored; unlike BlurView, nothing here blurs the root behind the children.
     */
    public BlurView setupWith(ViewGroup root) {
        this.root = root;
        return this;
    }

    public BlurView windowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
        return this;
    }

    public BlurView blurAlgorithm(RenderScriptBlur algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public BlurView blurRadius(float radius) {
        this.radius = radius;
        return this;
    }
}
