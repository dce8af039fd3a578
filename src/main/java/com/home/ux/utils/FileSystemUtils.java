/*
 * Object input stream for reading serialized data written while the classes lived under an older
 * package. Each class descriptor read from the stream is swapped for the local descriptor of the
 * renamed class.
 */
package com.home.ux.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

public class FileSystemUtils {

    public static class CompatSerializeObjectInputStream extends ObjectInputStream {

        public CompatSerializeObjectInputStream() throws IOException {
            super();
            // Enables the resolveObject hook of ObjectInputStream for this stream.
            enableResolveObject(true);
        }

        public CompatSerializeObjectInputStream(final InputStream in) throws StreamCorruptedException, IOException {
            super(in);
            enableResolveObject(true);
        }

        // Maps classes serialized under the old package name to their current package
        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();

            if (resultClassDescriptor.getName().startsWith("com.home.ux.folderstruct.")) {
                // Looks up the local class, so a class missing under the new package throws
                // ClassNotFoundException; e.g. com.home.ux.folderstruct.X is read as
                // com.home.ux.objects.X.
                resultClassDescriptor = ObjectStreamClass.lookup(Class.forName(resultClassDescriptor.getName().replace("com.home.ux.folderstruct.", "com.home.ux.objects.")));
            }

            return resultClassDescriptor;
        }
    }

}
