/*
 * Declares a callback contract of two no-argument methods, onUpdate and onRelease, which
 * implementations must both supply.
 */
package org.melsatia;

public interface Listener {
    void onUpdate();

    void onRelease();
}
