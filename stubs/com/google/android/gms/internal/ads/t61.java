// Stand-in for an obfuscated ads-SDK string list (com.google.android.gms.internal.ads.t61): a plain modifiable List<String>.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public class t61 extends ArrayList<String> {
}
