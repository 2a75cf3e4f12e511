// Stand-in for the unserved eu.dkaratzas in-app update wrapper's constants.
package eu.dkaratzas.android.inapp.update;

public class Constants {

    /** The update mode. */
    public enum UpdateMode {
        /** The update downloads in the background and is installed on request. */
        FLEXIBLE,
        /** The Play Store's full-screen update flow blocks the app until installed. */
        IMMEDIATE
    }
}
