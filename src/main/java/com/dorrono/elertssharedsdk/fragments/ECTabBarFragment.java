/*
 * Tab bar with buttons for check-in, the message list, settings, a web page, the more screen and
 * the panic prompt, plus an unread badge. The fragment is on the EventBus from onCreateView to
 * onDestroyView, so events arrive only while its views exist. onResume and each event list event
 * ask ECDBLoaderService for the unread count; the answer comes back as an ECDBMessagesCountEvent,
 * which stores the count and calls updateTabBar. Organization changes redraw with the count
 * already held, and also toggle the panic and check-in buttons from the active organization.
 */
package com.dorrono.elertssharedsdk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECCheckInActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.database.ECDBLoaderService;
import com.dorrono.ecsdk.ui.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.ui.events.ECDBMessagesCountEvent;
import com.dorrono.ecsdk.ui.utility.ECPanicHelper;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.elertssharedsdk.ECApplication;
import com.dorrono.elertssharedsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECTabBarFragment extends Fragment {

    /**
     * Assigned in onCreateView; while null, updateTabBar does nothing.
     */
    TextView listBadge;
    /**
     * Last count received from an ECDBMessagesCountEvent; starts at 0.
     */
    private int mUnreadMessageCount;
    LinearLayout panicContainer;
    LinearLayout checkInContainer;

    Button messagesBtn;

    public ECTabBarFragment() {
        // Required empty public constructor
    }

    public static ECTabBarFragment newInstance(String param1, String param2) {
        ECTabBarFragment fragment = new ECTabBarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ectab_bar, container, false);
        // Pairs with the unregister in onDestroyView, so a view created again registers again
        // without being registered twice.
        EventBus.getDefault().register(this);

        listBadge = v.findViewById(R.id.tab_bar_list_badge);

        v.findViewById(R.id.tab_bar_check_in_btn).setOnClickListener((view -> {
            openCheckIn();
        }));

        checkInContainer = v.findViewById(R.id.tab_bar_check_in_btn_container);

        messagesBtn = v.findViewById(R.id.tab_bar_list_btn);
        messagesBtn.setOnClickListener((view -> {
            openEventList();
        }));

        v.findViewById(R.id.tab_bar_settings_btn).setOnClickListener((view -> {
            openSettings();
        }));
        v.findViewById(R.id.tab_bar_web_btn).setOnClickListener((view -> {
            openUrl();
        }));

        v.findViewById(R.id.tab_bar_more_btn).setOnClickListener((view -> {
            openMore();
        }));

        v.findViewById(R.id.tab_bar_panic_btn).setOnClickListener((view -> {
            openPanic();
        }));

        panicContainer = v.findViewById(R.id.tab_bar_panic_btn_container);

        // A true value hides the settings button.
        if (getResources().getBoolean(R.bool.show_more_settings)) {
            v.findViewById(R.id.tab_bar_settings_btn_container).setVisibility(View.GONE);
        }

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only requests the count; the badge changes when the matching event arrives.
        getBadgeCount();
    }

    /**
     * Get status from DB
     */
    public void getBadgeCount() {
        // check if message loader service is created
        if (ECDBLoaderService.isInstanceCreated()) {
            // If the loader service does not exist yet, no request is made and the badge keeps its
            // last count.
            ECDBLoaderService.getInstance().loadUnreadMessageCount(0,false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here, not in onDetach, to match the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECDBMessagesCountEvent event){
        // A null event still redraws, using the previous count.
        if (event != null) {
            mUnreadMessageCount =  event.count;
        }

        updateTabBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventListEvent event) {
        // A new event list can change the unread count, so the count is fetched again rather than
        // just redrawn.
        getBadgeCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECOrganizationChangedEvent event) {
        updateTabBar();
    }

    public void updateTabBar() {
        // messagesBtn is set in the same onCreateView as listBadge, so this guard also covers it.
        if (listBadge == null) { return; }
        // For button text "Messages" and a count of 3 the description reads "Messages. 3" followed
        // by the nb_new_messages string.
        messagesBtn.setContentDescription(messagesBtn.getText()+". "+ mUnreadMessageCount+getString(R.string.nb_new_messages));

        // A count of 0 or less hides the badge.
        if (mUnreadMessageCount > 0) {
            listBadge.setText(""+mUnreadMessageCount);
            listBadge.setVisibility(View.VISIBLE);
        } else {
            listBadge.setVisibility(View.GONE);
        }

        ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(getContext());
        // With no active organization, both buttons keep whatever visibility they had.
        if (activeOrg!=null && panicContainer != null) {
            panicContainer.setVisibility(activeOrg.enablePanic ? View.VISIBLE : View.GONE);
        }

        if (activeOrg!=null && checkInContainer != null) {
            checkInContainer.setVisibility(activeOrg.checkIn ? View.VISIBLE : View.GONE);
        }

    }

    public void openUrl() {
        ECUIUtils.openBrowser(getActivity(), "web");
    }

    public void openEventList() {
        Intent intent = new Intent();
        // The target activity class is read from a static field of ECUISDK at click time.
        intent.setClass(getActivity(), ECUISDK.MessageListClass);
        getActivity().startActivity(intent);
    }

    public void openSettings() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECSettingsActivity.class);
        getActivity().startActivity(intent);
    }

    public void openCheckIn() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ECCheckInActivity.class);
        getActivity().startActivity(intent);
    }

    public void openMore() {
        Intent intent = new Intent();
        // Like the message list, the activity class comes from a static field, here on
        // ECApplication.
        intent.setClass(getActivity(), ECApplication.MoreActivityClass);
        getActivity().startActivity(intent);
    }

    public void openPanic() {
        // Only shows the prompt; any action happens inside ECPanicHelper.
        ECPanicHelper.showPanicPrompt(getActivity());
    }


}
