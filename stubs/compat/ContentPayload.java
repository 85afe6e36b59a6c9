// Stand-in for AndroidX core's ContentInfoCompat builder (API 31 path), also holding an owner object for media callbacks.
package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import viewcompat.ContentBuilder;
import viewcompat.LegacyContentBuilder;

public class ContentPayload implements ContentBuilder {
    public Object owner;
    private final LegacyContentBuilder builder = new LegacyContentBuilder();

    public ContentPayload(ClipData clip, int source) {
        builder.clip = clip;
        builder.source = source;
    }

    @Override
    public void setLinkUri(Uri uri) {
        builder.setLinkUri(uri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public Object build() {
        return builder.build();
    }
}
