// Stand-in for a renamed ads-SDK database config (gms DatabaseOpenConfig): a type only.
package com.google.android.gms.internal.ads;

public class DatabaseOpenConfig {
}
