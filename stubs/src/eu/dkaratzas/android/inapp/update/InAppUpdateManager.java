// Stand-in for the unserved eu.dkaratzas in-app update wrapper; hands the work on to com.google.android.play:app-update.
package eu.dkaratzas.android.inapp.update;

import android.content.IntentSender;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Builder-style in-app update manager. The Play Store cannot be reached here, so by default the
 * store is a {@link FakeAppUpdateManager}, which reports no update unless told otherwise.
 */
public class InAppUpdateManager {

    /** Receives update statuses and errors. */
    public interface InAppUpdateHandler {
        void onInAppUpdateStatus(InAppUpdateStatus status);

        /**
         * An update check or flow failed; a screen that does not care leaves it to this default.
         */
        default void onInAppUpdateError(Throwable error) {
        }
    }

    /** Store used for the next managers built; null means the default FakeAppUpdateManager. */
    private static AppUpdateManager storeOverride;

    private final AppCompatActivity activity;
    private final int requestCode;
    private final AppUpdateManager appUpdateManager;
    private boolean resumeUpdates;
    private Constants.UpdateMode mode = Constants.UpdateMode.FLEXIBLE;
    private String snackbarMessage;
    private String snackbarAction;
    private boolean useCustomNotification;
    private InAppUpdateHandler handler;
    private InstallStateUpdatedListener installListener;
    private boolean stopped;

    private InAppUpdateManager(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.appUpdateManager = storeOverride != null ? storeOverride : new FakeAppUpdateManager(activity);
    }

    /**
     * Only a test calls this: puts in the store used by the managers built afterwards
     * (null restores the default FakeAppUpdateManager).
     */
    public static void setStore(AppUpdateManager store) {
        storeOverride = store;
    }

    /** Starts building a manager for the activity; requestCode comes back in onActivityResult. */
    public static InAppUpdateManager Builder(AppCompatActivity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    /**
     * Makes checkForAppUpdate() also resume a downloaded-but-not-installed or in-progress update,
     * and a screen that starts again after a stop show an update downloaded while it was away.
     */
    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        this.mode = mode;
        return this;
    }

    public InAppUpdateManager snackBarMessage(String snackbarMessage) {
        this.snackbarMessage = snackbarMessage;
        return this;
    }

    public InAppUpdateManager snackBarAction(String snackbarAction) {
        this.snackbarAction = snackbarAction;
        return this;
    }

    /** The activity shows its own notification through the handler; the manager shows none. */
    public InAppUpdateManager useCustomNotification(boolean useCustomNotification) {
        this.useCustomNotification = useCustomNotification;
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Checks for an update and starts the update flow when one is available. In FLEXIBLE mode the
     * store's install states are taken while the screen is started, from its start to its stop.
     */
    public void checkForAppUpdate() {
        if (mode == Constants.UpdateMode.FLEXIBLE && installListener == null) {
            installListener = this::onInstallState;
            activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    appUpdateManager.registerListener(installListener);
                    if (stopped && resumeUpdates) {
                        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                                onUpdateInfo(info);
                            }
                        });
                    }
                } else if (event == Lifecycle.Event.ON_STOP) {
                    appUpdateManager.unregisterListener(installListener);
                    stopped = true;
                }
            });
        }
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(this::onUpdateInfo)
                .addOnFailureListener(e -> {
                    if (handler != null) {
                        handler.onInAppUpdateError(e);
                    }
                });
    }

    /** Completes (installs) a downloaded update. */
    public void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    private int updateType() {
        return mode == Constants.UpdateMode.IMMEDIATE ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
    }

    private void onUpdateInfo(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            if (handler != null) {
                handler.onInAppUpdateStatus(new InAppUpdateStatus(info));
            }
            if (resumeUpdates && !useCustomNotification) {
                showSnackbar();
            }
            return;
        }
        int availability = info.updateAvailability();
        if (availability == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType())) {
            startUpdateFlow(info);
        } else if (resumeUpdates && availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(info);
        }
    }

    @SuppressWarnings("deprecation") // the (info, type, activity, requestCode) form is the one wanted
    private void startUpdateFlow(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, updateType(), activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            if (handler != null) {
                handler.onInAppUpdateError(e);
            }
        }
    }

    private void onInstallState(InstallState state) {
        if (handler != null) {
            handler.onInAppUpdateStatus(new InAppUpdateStatus(state));
        }
        if (state.installStatus() == InstallStatus.DOWNLOADED && !useCustomNotification) {
            showSnackbar();
        }
    }

    private void showSnackbar() {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                snackbarMessage, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(snackbarAction, v -> completeUpdate());
        snackbar.show();
    }
}
