/*
 * Main screen shared across apps, built on ECMainActivity. On create it sets crash and analytics
 * collection from use_fabric, blurs the content view and registers itself as ECUISDK.mainActivity.
 * onStart refreshes organization data for onboarded users and triggers an organization change
 * after 72 hours away. It also handles an incoming deep link by matching a short code to an
 * organization, then either opens the report screen or offers to join first. updateUI and the
 * organization-changed event keep the call button and the panic phone prompt current, and restart
 * the activity when a language restriction changes.
 */
package com.dorrono.elertssharedsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.ECMainActivity;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECReportActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.database.ECDBLoaderService;
import com.dorrono.ecsdk.ui.fragments.ECJumpFragment;
import com.dorrono.ecsdk.ui.fragments.ECMainListFragment;
import com.dorrono.ecsdk.ui.model.ECUIClientData;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.ui.utility.ECAPIHelper;
import com.dorrono.ecsdk.utils.ECLocaleManager;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.elertssharedsdk.activity.ECOnboardingActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedReportActivity;
import com.dorrono.elertssharedsdk.fcm.ECFirebaseMessagingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeUtils;
import org.joda.time.Duration;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class ECSharedMainActivity extends ECMainActivity implements ECMainListFragment.OnFragmentInteractionListener {

  @Override
  public void setupPushService() {
    // Push registration goes through the Firebase messaging service.
    ECFirebaseMessagingService.registerFCM(this);
  }

  /**
   * Stays null unless use_fabric is true.
   */
  protected FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Set by onEvent when a restart is needed while the activity is not running, and acted on in
   * onResume.
   */
  private boolean restartOnResume = false;

  /**
   * Stops updateUI from stacking a second phone prompt; every button of that dialog clears it.
   */
  public boolean showingPhoneRequiredPrompt = false;

  /**
   * Request code passed to EasyPermissions for the storage request.
   */
  private int STORAGE_CODE = 1234;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Crashlytics collection is configured before super.onCreate, so the setting is already in
    // place during the parent's setup.
    if (!getResources().getBoolean(R.bool.use_fabric)) {
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    } else {
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    if (getResources().getBoolean(R.bool.use_fabric)) {
      // Obtain the FirebaseAnalytics instance.
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
    }


    super.onCreate(savedInstanceState);

    // Storage permission is requested only in debug builds.
    if (ECSDKConfig.getIsDebug()) {
      checkStoragePermission();
    }
    setBlur();


    // The SDK's reference to the main activity is set last, after the blur is configured.
    ECUISDK.mainActivity = this;

  }


  private void setBlur() {
    View decorView = getWindow().getDecorView();
    //ViewGroup you want to start blur from. Choose root as close to BlurView in hierarchy as possible.
    ViewGroup rootView = decorView.findViewById(android.R.id.content);
    //Set drawable to draw in the beginning of each blurred frame (Optional).
    //Can be used in case your layout has a lot of transparent space and your content
    //gets kinda lost after blur is applied.
    Drawable windowBackground = decorView.getBackground();
    // Blurs the content root, drawing the window background first in each frame, with a radius of
    // 2.
    blurView.setupWith(rootView)
            .windowBackground(windowBackground)
            .blurAlgorithm(new RenderScriptBlur(this))
            .blurRadius(2f);
  }

  @Override
  public void onStart() {
    super.onStart();


    // The refresh, the 72-hour check and the loader counts need completed onboarding and a stored
    // token. The deep-link handling below runs regardless.
    if (ECPreferenceManager.getBoolean(this, "onboarding_complete", false) && ECPreferenceManager.getString(this, "token", null) != null) {
      new ECUIClientData(this);

      // Check if the organization list needs to be updated
      ECAPIHelper.getInstance().apiOrganizationList(this, true, new AppConfigListener());

      // Check if user has active org
      hasActiveOrganization();


      // A missing last_opened_date defaults to now, which gives a zero duration, so a first launch
      // never triggers the organization change. onStop writes this value.
      Date lastOpenedDate = new Date(ECPreferenceManager.getLong(this, "last_opened_date", new Date().getTime()));
      Date today = new Date(DateTimeUtils.currentTimeMillis());
      // The duration runs from today back to the last open, so it is negative; Math.abs makes the
      // check work. For example, opening 80 hours later gives -80 hours, abs 80 >= 72, so
      // changeOrgs(false) runs.
      Duration dur = new Duration(today.getTime(), lastOpenedDate.getTime());

      if (Math.abs(dur.getStandardHours()) >= 72) {
        ECJumpFragment fragment = (ECJumpFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null) {
          fragment.changeOrgs(false);
        }
      }

      // Should updateMessageList/Subscriptions if not in the middle of sending messages in queue
      if (ECDBLoaderService.isInstanceCreated()) {
        ECDBLoaderService.getInstance().getUnSentCreatedMessagesCount();
        ECDBLoaderService.getInstance().getUnSentMediaCount();
      }

    }

    String action = this.getIntent().getAction();
    Uri data = this.getIntent().getData();

    // Deep-link handling needs both data and an action on the launching intent.
    if (data != null && action != null) {
      Map<String, String> paramMap = new HashMap<>();
      // The short code defaults to the last path segment, but an "sc" query parameter overrides
      // it. For example, .../ABC?sc=XYZ gives XYZ. Every query parameter is also kept in paramMap
      // for the report screen.
      String shortCode = data.getLastPathSegment();

      Set<String> parameterNamesSet = data.getQueryParameterNames();
      for (String parmName : parameterNamesSet) {
        paramMap.put(parmName, data.getQueryParameter(parmName));
        if ("sc".equals(parmName)) {
          shortCode = data.getQueryParameter(parmName);
        }
      }

      //A deeplink from a custom scheme like myapp://action?var=value looks like this: Scheme: myapp, Host: action, URI: myapp://action?var=value
      Timber.d("Uri is: " + data.getPath() + " For Action: " + action);

      // Check and search apporgs for shortcode
      List<ECOrganizationData> dataList = ECOrganizationHelper.getAvailableAppOrgs(this);
      // Falls back to the joined organizations when the available list is null or empty.
      if (dataList == null || dataList.size() == 0) {
        dataList = ECOrganizationHelper.getAppOrgs(this);
      }
      ECOrganizationData selectedOrg = null;
      for (ECOrganizationData org : dataList) {
        // The first organization whose short-code list or single shortCode matches wins.
        if (org.getShortCodes().contains(shortCode) || Objects.equals(org.shortCode, shortCode)) {
          selectedOrg = org;
          break;
        }
      }

      if (selectedOrg != null) {
        Timber.d("Found Org is: " + selectedOrg.name);
        // Clearing the data on a match stops the same link being handled again on the next
        // onStart. An unmatched link is left in place and the method returns.
        this.getIntent().setData(null);
      } else {
        Timber.d("No Found Org!");
        return;
      }
      // Need to pass the passed in parms into intent on matching
      final Bundle extras = new Bundle();
      for (Map.Entry<String, String> entry : paramMap.entrySet()) {
        extras.putString(entry.getKey(), entry.getValue());
      }

      // Membership is decided by contains on the joined list, so it relies on ECOrganizationData
      // equality.
      if (ECOrganizationHelper.getAppOrgs(this).contains(selectedOrg)) {
        // Already Joined, just launch into report
        ECOrganizationHelper.setActiveOrg(this, selectedOrg);
        Intent intent = new Intent();
        intent.setClass(this, ECSharedReportActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
      } else {
        // Open join dialog and requesting join
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The activity and the chosen organization are captured in locals for use inside the
        // dialog and API listeners.
        ECSharedMainActivity thisActivity = this;
        ECOrganizationData finalSelectedOrg = selectedOrg;
        AlertDialog joinOrgAlertDialog = builder.setMessage(String.format(getString(R.string.join_organization_for_report), selectedOrg.name))
                .setTitle(com.dorrono.ecsdk.ui.R.string.text_warning)
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.text_cancel),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                          }
                        })
                .setPositiveButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_join), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogInterface, int i) {
                    if (thisActivity != null) {
                      // The organization is made active before the join request is sent.
                      ECOrganizationHelper.setActiveOrg(thisActivity, finalSelectedOrg);
                      final AlertDialog loadingDialog = new SpotsDialog.Builder()
                              .setContext(thisActivity)
                              .setMessage(" ")
                              .build();
                      loadingDialog.show();
                      ECUIClientData clientData = new ECUIClientData(thisActivity);
                      // The join request gets the current client data and joined list. On success
                      // the organization list is fetched again before the report screen opens with
                      // the deep-link parameters as extras. The loading dialog is dismissed on
                      // success or error at either stage.
                      ECSDK.joinOrganizations(thisActivity, new ECAPIListener() {
                        @Override
                        public void onAPICompleted(Object org) {
                          if (thisActivity != null && Activity.class.isInstance(thisActivity)) {
                            // TODO: How to handle if shortcode from org that is not available in available list
                            ECAPIHelper.getInstance().apiOrganizationList(thisActivity, true, new ECAPIListener() {
                              @Override
                              public void onAPICompleted(Object result) {
                                if (loadingDialog.isShowing()) {
                                  loadingDialog.dismiss();
                                }
                                if (thisActivity != null && Activity.class.isInstance(thisActivity)) {
                                  Intent intent = new Intent();
                                  intent.setClass(thisActivity, ECSharedReportActivity.class);
                                  intent.putExtras(extras);
                                  thisActivity.startActivity(intent);
                                }
                              }

                              @Override
                              public void onAPIProgress(long done, long total) {
                              }

                              @Override
                              public void onAPIError(ECError error) {
                                if (loadingDialog.isShowing()) {
                                  loadingDialog.dismiss();
                                }
                                // TODO: Do something with error
                              }
                            });

                          }
                        }

                        @Override
                        public void onAPIProgress(long done, long total) {
                        }

                        @Override
                        public void onAPIError(ECError error) {
                          if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                          }
                          // TODO: Do something with error
                        }
                      }, clientData, ECOrganizationHelper.getAppOrgs(thisActivity));
                    }

                    // The join dialog closes at once while the request continues in the
                    // background.
                    dialogInterface.dismiss();
                  }
                })
                .create();
        joinOrgAlertDialog.show();
      }
    }


  }


  @Override
  public boolean hasActiveOrganization() {
    return super.hasActiveOrganization();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (restartOnResume) {
      // Performs the restart that onEvent deferred while the activity was not running.
      restart();
    }
  }



  @Override
  public void updateUI() {
    ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(this);

    if (this.callBtnTitle != null) {
      // The call button uses the organization's phone title when it has one, otherwise the default
      // title.
      if (activeOrg != null && activeOrg.getPhoneTitle() != null) {
        this.callBtnTitle.setText(getString(R.string.jump_call_btn_custom, activeOrg.getPhoneTitle()));
      } else {
        this.callBtnTitle.setText(getString(R.string.jump_call_btn_title));
      }
    }

    // The phone prompt appears only for an organization with panic enabled, when the user has not
    // opted out, has no stored phone and no prompt is already showing.
    if (activeOrg != null && activeOrg.enablePanic && !ECPreferenceManager.getBoolean(this, "dont_show_panic_prompt", false)) {
      ECUIUserData userData = new ECUIUserData(this);
      if ((userData.phone == null || userData.phone.isEmpty()) && !this.showingPhoneRequiredPrompt) {
        // The count is stored before the dialog is built, so the value read is the number of
        // earlier showings. On the third showing it reads 2, which adds the "don't ask again"
        // button.
        int panicPhonePromptCount = ECPreferenceManager.getInt(this, "panic_phone_prompt_count", 0);
        ECPreferenceManager.putInt(this, "panic_phone_prompt_count", panicPhonePromptCount + 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ECSharedMainActivity thisActivity = this;
        AlertDialog phoneRequiredAlertDialog = builder.setMessage(com.dorrono.ecsdk.ui.R.string.phone_required_panic)
                .setTitle(com.dorrono.ecsdk.ui.R.string.text_warning)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.text_later),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialogInterface, int i) {
                            showingPhoneRequiredPrompt = false;
                            dialogInterface.dismiss();
                          }
                        })
                .setPositiveButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_settings), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogInterface, int i) {
                    if (thisActivity != null) {
                      Intent intent = new Intent();
                      intent.setClass(thisActivity, ECSettingsActivity.class);
                      thisActivity.startActivity(intent);
                    }
                    showingPhoneRequiredPrompt = false;
                    dialogInterface.dismiss();
                  }
                })
                .create();
        if (panicPhonePromptCount >= 2) {
          phoneRequiredAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.dont_ask_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
              ECPreferenceManager.putBoolean(thisActivity, "dont_show_panic_prompt", true);
              showingPhoneRequiredPrompt = false;
              dialogInterface.dismiss();
            }
          });
        }
        phoneRequiredAlertDialog.show();
        // The dialog is not cancelable, so only one of its buttons can clear this flag again.
        this.showingPhoneRequiredPrompt = true;
      }
    }
  }

  @Override
  public void reportBtnAction() {
    // Without an active organization the request is only logged.
    if (hasActiveOrganization()) {
      Intent intent = new Intent();
      intent.setClass(this, ECSharedReportActivity.class);
      ECSharedMainActivity.this.startActivity(intent);
    } else {
      Timber.log(Log.ERROR, "Does not have active organization");

    }
  }

  @Override
  public void processOpenAppUrl(Uri appUrl) {
    super.processOpenAppUrl(appUrl);
  }



  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ECOrganizationChangedEvent event) {
    // A restart is considered only for removal events where the organization differs from the
    // previous one and either of them needs a language restriction.
    if (event.removed) {
      if (event.organization != null && !event.organization.equals(event.previousOrganization)) {
        if (ECLocaleManager.shouldRestrictLanguageIfNeeded(event.organization) ||
                ECLocaleManager.shouldRestrictLanguageIfNeeded(event.previousOrganization)) {
          if (isRunning) {
            restart();
          } else {
            restartOnResume = true;
          }
        }
      }
    }
    // The UI is refreshed for every organization event, whether or not a restart was scheduled.
    updateUI();
  }

  @Override
  public void showCorrectActivity() {
    // Otherwise the device is registered, and the report screen is reopened if the stored last
    // activity was ECReportActivity.
    if (ECOnboardingActivity.shouldShowOnboarding(this)) {
      showOnboarding();
    } else {
      registerDevice();
      Class lastActivity = ECSharedMainActivity.class;
      try {
        // A stored class name that cannot be loaded leaves the default, so no report screen is
        // opened.
        lastActivity = Class.forName(ECPreferenceManager.getString(this, "lastActivity", ECSharedMainActivity.class.getName()));
      } catch (ClassNotFoundException ex) {
      }
      if (lastActivity == ECReportActivity.class) {
        reportBtnAction();
      }
    }
  }

  public void showOnboarding() {
    startActivity(new Intent(this, ECOnboardingActivity.class));
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();

    // Records when the screen was left; onStart compares this time against the 72-hour limit.
    ECPreferenceManager.putLong(this, "last_opened_date", new Date().getTime());

  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.ecmain, menu);
    // Restores the action bar after the menu is inflated.
    restoreActionBar();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Checks if user has given permissions for READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE,
   * requesting them otherwise
   *
   * @return true if the app has permission
   */
  public boolean checkStoragePermission() {
    // When the permissions are missing, the request starts and false is returned at once; onCreate
    // does not use the result.
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    if (EasyPermissions.hasPermissions(this, perms)) {
      return true;
    } else {
      EasyPermissions.requestPermissions(this, getString(com.dorrono.ecsdk.ui.R.string.permissions_storage_description),
              STORAGE_CODE, perms);
    }
    return false;
  }

}
