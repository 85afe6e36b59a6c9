/*
 * Value type for one captured part: a string id, a RectF frame, a Bitmap and a File. It is
 * compared, hashed and printed on all four fields.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class CapturePart {
    public final String id;
    public final RectF frame;
    public final Bitmap bitmap;
    public final File file;

    public CapturePart(String id, RectF frame, Bitmap bitmap, File file) {
        // Only id is null-checked here, and a null id throws; frame, bitmap and file are stored as
        // given.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.frame = frame;
        this.bitmap = bitmap;
        this.file = file;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CapturePart)) {
            return false;
        }
        CapturePart other = (CapturePart) obj;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.frame, other.frame)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bitmap, other.bitmap)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.file, other.file)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the four hashes in declaration order, ((id*31 + frame)*31 + bitmap)*31 + file,
        // which are the same fields equals compares.
        return this.file.hashCode() + ((this.bitmap.hashCode() + ((this.frame.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        // Writes all four fields in declaration order, giving output shaped like Part(id=a,
        // frame=..., bitmap=..., file=...).
        StringBuilder sb = new StringBuilder("Part(id=");
        sb.append(this.id);
        sb.append(", frame=");
        sb.append(this.frame);
        sb.append(", bitmap=");
        sb.append(this.bitmap);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(")");
        return sb.toString();
    }
}
