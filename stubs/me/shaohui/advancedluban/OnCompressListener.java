// Stand-in for AdvancedLuban's single-picture callback (see Luban.kt).
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
