// Stand-in for the unserved Fabric id manager (obfuscated io.a.a.a.a.b.s).
package io.a.a.a.a.b;

/** The id manager handed to kits; holds nothing here. */
public class s {
    public s() {
    }
}
