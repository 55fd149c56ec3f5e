// Folder of file-backed key-value stores (on external storage) used by the preferences mirror c_2.
package com.ta.utdid2.b.a;

import java.io.File;

public class d {

    private final String path;

    public d(String path) {
        this.path = path;
    }

    /** Opens store {@code name} in this folder, reading its file if there is one. */
    public b a(String name, int mode) {
        return new b(new File(path, name));
    }
}
