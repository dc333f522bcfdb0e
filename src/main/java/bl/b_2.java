package bl;

import java.io.File;

/** Path helper: joins a directory and a path relative to it. */
public final class b_2 {

    private b_2() {
    }

    public static String a(String directory, String relativePath) {
        return new File(directory, relativePath).getPath();
    }
}
