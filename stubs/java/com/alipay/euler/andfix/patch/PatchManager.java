// Stand-in for AndFix's PatchManager: hot patching of loaded code is not done here, so no patch is ever
// applied; a patch file that is added must still exist.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class PatchManager {
    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
    }

    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        if (!new File(path).exists()) {
            throw new IOException("patch not found: " + path);
        }
    }
}
