/*
 * Reports whether the package named by FLASH_PACKAGE is installed: a successful package manager
 * lookup means yes, and its NameNotFoundException means no; flags 0 ask for nothing beyond the
 * lookup.
 */
package com.telravan.avatar.arena.pke.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class FlashHelper {

    private static final String FLASH_PACKAGE = "com.adobe.flashplayer";

    private final Context context;

    public FlashHelper(Context context) {
        this.context = context;
    }

    public boolean isFlashAvailable() {
        try {
            context.getPackageManager().getPackageInfo(FLASH_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
