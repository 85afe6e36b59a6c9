// Stand-in for the ads SDK's loaded app-open ad (renamed wi): only its type is used here.
package com.google.android.gms.internal.ads;

public class wi {
}
