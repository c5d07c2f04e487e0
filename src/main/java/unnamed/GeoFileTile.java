/*
 * An Attribute built from two doubles and a file, encoding its bytes exactly as the superclass
 * does.
 */
package unnamed;

import java.io.File;

public final class GeoFileTile extends Attribute {
    public GeoFileTile(final double first, final double second, final File file) {
        super(first, second, file);
    }

    @Override
    public final byte[] toBytes() {
        return super.toBytes();
    }
}
