/*
 * Shows the More items in a vertical RecyclerView and forwards taps through
 * OnListFragmentInteractionListener. The items come from the hosting ECMoreActivity each time the
 * view is created, so replacing the fragment rebuilds the list from the current state.
 */
package com.dorrono.elertssharedsdk.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.elertssharedsdk.activity.ECMoreActivity;
import com.dorrono.elertssharedsdk.adapters.ECMoreItemRecyclerViewAdapter;

/**
 * A vertical list of its activity's More items; taps go to the activity.
 */
public class ECMoreItemFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or this cast fails when the fragment is attached.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host must also be an ECMoreActivity, because the rows come from its
        // buildMoreListItems.
        recyclerView.setAdapter(new ECMoreItemRecyclerViewAdapter(((ECMoreActivity) getActivity()).buildMoreListItems(), mListener));
        return recyclerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

    /**
     * Implemented by ECMoreActivity, which runs the tapped item's action.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ECUIMoreItem item);
    }
}
