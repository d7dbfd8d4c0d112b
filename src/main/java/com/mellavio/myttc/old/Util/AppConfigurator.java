package com.mellavio.myttc.old.Util;

import com.mellavio.myttc.old.App;

public abstract class AppConfigurator {
    /**
     * The body is empty, so calling configure changes nothing.
     */
    public static void configure(App app, String buildFlavor, String applicationId, String buildType){
    }
}
