// Stand-in for the AdMob plugin's host reference (renamed AdMobHost): the bridge whose WebView the
// native ads sit beside.
package com.getcapacitor.community.admob;

import com.getcapacitor.Bridge;

public class AdMobHost {
    public Bridge bridge;
}
