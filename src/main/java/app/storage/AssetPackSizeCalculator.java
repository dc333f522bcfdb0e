/*
 * Adds up the byte size of every file under the assetpacks folder in the app's internal files
 * directory by walking it recursively.
 */
package app.storage;

import android.content.Context;

import java.io.File;

public final class AssetPackSizeCalculator {
    public final Context context;

    public AssetPackSizeCalculator(Context context) {
        this.context = context;
    }

    public final long size() {
        File root = new File(context.getFilesDir(), "assetpacks");
        return sizeOf(root);
    }

    /**
     * A plain file contributes its length, and a missing path gives 0 because File.length returns
     * 0 for it; a folder that listFiles cannot read also counts as 0. Example: files of 100 and
     * 250 bytes plus a subfolder holding 50 give 400.
     */
    public static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }

        long total = 0;
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }

        for (int i = 0; i < children.length; i++) {
            total += sizeOf(children[i]);
        }
        return total;
    }
}
