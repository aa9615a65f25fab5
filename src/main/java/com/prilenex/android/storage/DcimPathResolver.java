/*
 * Resolves file names under a dcim folder at the external storage root, built by string
 * concatenation.
 */
package com.prilenex.android.storage;

import android.os.Environment;

import java.io.File;

public final class DcimPathResolver extends PathResolver
{
    @Override
    public File resolve(String filename)
    {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + filename);
    }
}
