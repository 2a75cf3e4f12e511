// Stand-in for the unserved Fabric kit context: a ContextWrapper with a per-kit files folder.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/** A kit's context: its files dir is the folder named by path under the base files dir. */
class FabricContext extends ContextWrapper {
    final String identifier;
    private final String path;

    FabricContext(Context base, String identifier, String path) {
        super(base);
        this.identifier = identifier;
        this.path = path;
    }

    /** The kit's folder under the base files dir, created on demand. */
    @Override
    public File getFilesDir() {
        File dir = new File(super.getFilesDir(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
