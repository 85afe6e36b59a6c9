// Stand-in for an obfuscated ads-SDK string list (com.google.android.gms.internal.ads.StringList): a plain modifiable List<String>.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
