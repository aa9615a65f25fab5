/*
 * Resolves file names inside the shared public Pictures directory of external storage.
 */
package com.prilenex.android.storage;

import android.os.Environment;

import java.io.File;

public final class PicturesPathResolver extends PathResolver
{
    @Override
    public File resolve(String filename)
    {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), filename);
    }
}
