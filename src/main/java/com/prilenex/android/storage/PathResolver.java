/*
 * Maps a file name to a File in a storage directory chosen by each subclass.
 */
package com.prilenex.android.storage;

import java.io.File;

public abstract class PathResolver
{
    public abstract File resolve(String filename);
}
