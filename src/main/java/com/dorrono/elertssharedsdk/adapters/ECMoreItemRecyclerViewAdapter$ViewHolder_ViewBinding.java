/*
 * Binds the six header, content, icon and footer views of a more-item row onto the view holder's
 * public fields, and clears them again. The constructor looks up and casts each view by resource
 * id, and unbind sets the same fields back to null.
 */
package com.dorrono.elertssharedsdk.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.elertssharedsdk.R;

public class ECMoreItemRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ECMoreItemRecyclerViewAdapter.ViewHolder target;

  public ECMoreItemRecyclerViewAdapter$ViewHolder_ViewBinding(ECMoreItemRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type,
    // and the quoted field name appears in that error.
    target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.more_item_header_container, "field 'mHeaderContainer'", LinearLayout.class);
    target.mHeaderTV = Utils.findRequiredViewAsType(source, R.id.more_item_header_tv, "field 'mHeaderTV'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.more_item_tv, "field 'mContentView'", TextView.class);
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.more_item_iv, "field 'mIconView'", ImageView.class);
    target.mFooterContainer = Utils.findRequiredViewAsType(source, R.id.more_item_footer_container, "field 'mFooterContainer'", LinearLayout.class);
    target.mFooterTV = Utils.findRequiredViewAsType(source, R.id.more_item_footer_tv, "field 'mFooterTV'", TextView.class);
  }

  @Override
  public void unbind() {
    ECMoreItemRecyclerViewAdapter.ViewHolder target = this.target;
    // Clearing the target before nulling the fields makes a second unbind throw instead of
    // silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderContainer = null;
    target.mHeaderTV = null;
    target.mContentView = null;
    target.mIconView = null;
    target.mFooterContainer = null;
    target.mFooterTV = null;
  }
}
