// Stand-in for the unserved eu.dkaratzas in-app update wrapper's update status; built from com.google.android.play:app-update states.
package eu.dkaratzas.android.inapp.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

/** The status of an update as reported to {@link InAppUpdateManager.InAppUpdateHandler}. */
public class InAppUpdateStatus {
    private final int installStatus;

    public InAppUpdateStatus(InstallState state) {
        this.installStatus = state.installStatus();
    }

    public InAppUpdateStatus(AppUpdateInfo info) {
        this.installStatus = info.installStatus();
    }

    /** Whether the update has been downloaded (and awaits installation). */
    public boolean isDownloaded() {
        return installStatus == InstallStatus.DOWNLOADED;
    }
}
