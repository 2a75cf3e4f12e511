// Stand-in for the unserved eu.dkaratzas in-app update wrapper's update status; built from com.google.android.play:app-update states.
package eu.dkaratzas.android.inapp.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

/** The status of an update as reported to {@link InAppUpdateManager.a}. */
public class b {
    private final int installStatus;

    public b(InstallState state) {
        this.installStatus = state.installStatus();
    }

    public b(AppUpdateInfo info) {
        this.installStatus = info.installStatus();
    }

    /** Whether the update has been downloaded (and awaits installation). */
    public boolean a() {
        return installStatus == InstallStatus.DOWNLOADED;
    }
}
