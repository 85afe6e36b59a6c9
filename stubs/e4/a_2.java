// Stand-in for the AdMob plugin's host reference (renamed e4.a_2): the bridge (k) whose WebView the
// native ads sit beside.
package e4;

import com.getcapacitor.Bridge;

public class a_2 {
    public Bridge k;
}
