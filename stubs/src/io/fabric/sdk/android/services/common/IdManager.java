// Stand-in for the unserved Fabric id manager.
package io.fabric.sdk.android.services.common;

/** The id manager handed to kits; holds nothing here. */
public class IdManager {
    public IdManager() {
    }
}
