/*
 * Shows a list of ECUIMoreItem rows and hands the tapped item to the listener given to the
 * constructor. onBindViewHolder decides per position which extra areas of the row show: the first
 * row gets the about header, the last row gets an app version footer, and an item named "Disable
 * Dev Mode" gets a "Dev Options" header. The list is kept by reference and only read here.
 */
package com.dorrono.elertssharedsdk.adapters;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.elertssharedsdk.R;
import com.dorrono.elertssharedsdk.fragments.ECMoreItemFragment;

import java.util.List;

public class ECMoreItemRecyclerViewAdapter extends RecyclerView.Adapter<ECMoreItemRecyclerViewAdapter.ViewHolder> {

    private final List<ECUIMoreItem> mValues;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    private final ECMoreItemFragment.OnListFragmentInteractionListener mListener;

    public ECMoreItemRecyclerViewAdapter(List<ECUIMoreItem> items, ECMoreItemFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_moreitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        /* hide footer by default */
        holder.mFooterContainer.setVisibility(View.GONE);

        // Rows are recycled, so both branches set the header visibility; otherwise a reused row
        // that was once row 0 would keep its header.
        if (position == 0) {
            holder.mHeaderContainer.setVisibility(View.VISIBLE);
            holder.mHeaderTV.setText(R.string.more_about_description);
        } else {
            holder.mHeaderContainer.setVisibility(View.GONE);
        }

        // With a one-item list, position 0 is both first and last, so that row gets the header and
        // the footer.
        if (position == mValues.size() - 1) {
            String versionName = null;
            int versionCode = 0;
            try {
                PackageInfo packageInfo = holder.mView.getContext().getPackageManager()
                        .getPackageInfo(holder.mView.getContext().getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package lookup fails, versionName stays null and the footer stays hidden. For
            // example, version name "2.1" and code 15 give the footer text
            // "<more_version>:2.1.15".
            if (versionName != null) {
                holder.mFooterTV.setText(
                        holder.mView.getContext().getString(R.string.more_version) + ":" +
                                versionName + "." + Integer.toString(versionCode));
                holder.mFooterContainer.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the position-0 branch, so on row 0 it overrides the about header text; the
        // match ignores case.
        if (holder.mItem.name.equalsIgnoreCase("Disable Dev Mode")) {
            holder.mHeaderContainer.setVisibility(View.VISIBLE);
            holder.mHeaderTV.setText("Dev Options");
        }
        holder.mContentView.setText(mValues.get(position).name);

        holder.mIconView.setImageDrawable(holder.mItem.icon);
        // Tints every icon black, whatever colors its drawable has.
        holder.mIconView.setColorFilter(holder.mView.getContext().getColor(android.R.color.black));

        // The listener reads holder.mItem at click time, so it reports the item currently bound to
        // the holder.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.more_item_header_container) public LinearLayout mHeaderContainer;
        @BindView(R.id.more_item_header_tv) public TextView mHeaderTV;

        @BindView(R.id.more_item_tv) public TextView mContentView;
        @BindView(R.id.more_item_iv) public ImageView mIconView;

        @BindView(R.id.more_item_footer_container) public LinearLayout mFooterContainer;
        @BindView(R.id.more_item_footer_tv) public TextView mFooterTV;

        /**
         * Set by onBindViewHolder and null until the holder is first bound.
         */
        public ECUIMoreItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Fills the @BindView fields through the generated binding class; the returned
            // unbinder is not kept.
            ButterKnife.bind(this, view);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
