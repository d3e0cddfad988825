// Stand-in for the core SDK (com.dorrono.ecsdk): only the listener that the main screen implements.
package com.dorrono.ecsdk.ui.fragments;

public class ECMainListFragment {

    public interface OnFragmentInteractionListener {
    }
}
