// Stand-in for a renamed ads-SDK database config (gms d_2): a type only.
package com.google.android.gms.internal.ads;

public class d_2 {
}
