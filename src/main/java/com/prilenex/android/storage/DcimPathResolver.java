package com.prilenex.android.storage;

import android.os.Environment;

import java.io.File;

public final class DcimPathResolver extends PathResolver
{
    @Override
    public File resolve(String filename)
    {
        File file = new File(Environment.getExternalStorageDirectory() + "/dcim/" + filename);
        return file;
    }
}
