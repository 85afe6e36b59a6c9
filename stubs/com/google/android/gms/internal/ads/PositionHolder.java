// Stand-in for a media library's seek position holder (renamed gms PositionHolder): a type only, as the extractor stand-ins never ask to seek.
package com.google.android.gms.internal.ads;

public final class PositionHolder {
}
