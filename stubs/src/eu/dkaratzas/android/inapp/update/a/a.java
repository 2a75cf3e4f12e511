// Stand-in for the unserved eu.dkaratzas in-app update wrapper's update-mode enum.
package eu.dkaratzas.android.inapp.update.a;

/** The update mode: {@link #a} is FLEXIBLE, {@link #b} is IMMEDIATE. */
public enum a {
    /** FLEXIBLE: the update downloads in the background and is installed on request. */
    a,
    /** IMMEDIATE: the Play Store's full-screen update flow blocks the app until installed. */
    b
}
