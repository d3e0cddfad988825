/*
 * Builds the More screen from ECUIMoreItem rows, each pairing a label and icon from resources with
 * a Runnable that runs when the row is tapped. onCreate puts an ECMoreItemFragment in the content
 * view. The fragment calls back into buildMoreListItems for its rows and reports taps to
 * onListFragmentInteraction. The public build methods can be combined into longer lists. In dev
 * mode a last row turns dev mode off and rebuilds the list.
 */
package com.dorrono.elertssharedsdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationLinkData;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.elertssharedsdk.R;
import com.dorrono.elertssharedsdk.fragments.ECMoreItemFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The More screen: lists the items of buildMoreListItems() and runs the one that is tapped.
 */
public class ECMoreActivity extends FragmentActivity implements ECMoreItemFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList();
    }

    private void showList() {
        // Uses replace rather than add, so calling this again swaps in a new fragment whose list
        // is rebuilt from the current state, such as the dev flag.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ECMoreItemFragment()).commit();
    }

    @Override
    public void onListFragmentInteraction(ECUIMoreItem item) {
        // Runs the tapped item's action on the calling thread; each action built here starts a
        // screen, opens a url or changes the dev flag.
        item.action.run();
    }

    /**
     * The shared list: the items that need no organization or app flag, dev options last in dev mode.
     */
    public List<ECUIMoreItem> buildMoreListItems() {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, and the addAll below would
        // throw on it.
        List<ECUIMoreItem> moreItems = new ArrayList<>(Arrays.asList(buildFaq(), buildPoweredBy(), buildShare(),
                buildPermissions(), buildTerms(), buildPrivacy()));
        if (ECSDKConfig.getIsDebug()) {
            moreItems.addAll(buildDevOptions());
        }
        return moreItems;
    }

    /**
     * Resolves the label and icon from this activity's resources when the item is built, not when
     * it is tapped.
     */
    private ECUIMoreItem item(int name, int icon, Runnable action) {
        return new ECUIMoreItem(getString(name), getDrawable(icon), action);
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Returns an action instead of starting the screen, so nothing opens until the row is tapped.
     */
    private Runnable open(Class screen) {
        return () -> startActivity(new Intent(this, screen));
    }

    /**
     * The key is handed to ECUIUtils.openBrowser only when the row is tapped.
     */
    private Runnable browse(String key) {
        return () -> ECUIUtils.openBrowser(this, key);
    }

    /**
     * The url is read at tap time from the first map of the organization active at that moment, so
     * that organization must then have at least one map.
     */
    public ECUIMoreItem buildMaps() {
        return item(R.string.more_maps, R.drawable.ic_more_maps,
                () -> openUrl(ECOrganizationHelper.getActiveOrg(this).getMaps().get(0).url));
    }

    /**
     * Uses the link's own name as the label, unlike the other items, which take theirs from string
     * resources.
     */
    public ECUIMoreItem buildCustomLink(ECOrganizationLinkData linkData) {
        return new ECUIMoreItem(linkData.name, getDrawable(R.drawable.ic_more_link), () -> openUrl(linkData.url));
    }

    public ECUIMoreItem buildTopics() {
        return item(R.string.more_topics, R.drawable.ic_more_topics, open(ECTopicSelectActivity.class));
    }

    public ECUIMoreItem buildFaq() {
        return item(R.string.more_faq, R.drawable.ic_more_faq, browse("faq"));
    }

    public ECUIMoreItem buildTerms() {
        return item(R.string.more_terms, R.drawable.ic_more_terms, browse("terms"));
    }

    public ECUIMoreItem buildPrivacy() {
        return item(R.string.more_privacy, R.drawable.ic_more_privacy, browse("privacy"));
    }

    public ECUIMoreItem buildPoweredBy() {
        return item(R.string.more_powered_by, R.drawable.ic_more_powered_by, browse("powered_by"));
    }

    public ECUIMoreItem buildSettings() {
        return item(R.string.text_settings, R.drawable.ic_more_settings, open(ECSettingsActivity.class));
    }

    /**
     * Opens a chooser titled with the more_share string to send the web string as plain text.
     */
    public ECUIMoreItem buildShare() {
        return item(R.string.more_share, R.drawable.ic_more_share, () -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.web)),
                getString(R.string.more_share))));
    }

    /**
     * Opens the system details page for this app's own package, where its permissions can be
     * changed.
     */
    public ECUIMoreItem buildPermissions() {
        return item(R.string.more_permissions, R.drawable.ic_more_permissions, () -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
    }

    /** The adapter heads this list with "Dev Options" by the name of its first item. */
    public List<ECUIMoreItem> buildDevOptions() {
        return Collections.singletonList(item(R.string.more_disable_dev_mode, R.drawable.ic_more_dev, () -> {
            // Turning dev mode off and then calling showList drops this row, because
            // buildMoreListItems adds it only while dev mode is on.
            ECSDKConfig.setIsDebug(false);
            showList();
        }));
    }
}
