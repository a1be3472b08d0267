package com.obbedex.services.data.store;

import android.content.Context;

import com.obbedex.services.data.cache.CacheCodec.CachePaths;

import java.io.File;

/**
 * Store kept in a file of the given name under the root path from CachePaths.
 */
public abstract class FileStore<T> extends SerializedStore<T> {
    private String filePath;

    public FileStore(Context context, String storeName) {
        super(context);

        // Directories are created before the path is built, so later writes to the root path have
        // a folder to land in.
        CachePaths.createDirs(context);
        // Store name "7_x.dat" gives root path, separator, then "7_x.dat".
        filePath = CachePaths.getRootPath(context) + File.separator + storeName;
        initialize();
    }

    @Override
    protected void initialize() {}

    @Override
    public String getFilePath() {
        return filePath;
    }
}
