// Stand-in for the core SDK (com.dorrono.ecsdk): one entry of the More list and what tapping it runs.
package com.dorrono.ecsdk.ui.model;

import android.graphics.drawable.Drawable;

public class ECUIMoreItem {
    public String name;
    public Drawable icon;
    public Runnable action;

    public ECUIMoreItem(String name, Drawable icon, Runnable action) {
        this.name = name;
        this.icon = icon;
        this.action = action;
    }
}
