/*
 * Plain mutable record of one file's metadata with public fields and no behavior, read by adapters
 * when binding rows.
 */
package com.melvabex.cast.apps;

public class FileInfo
{
    public long    dbId;
    public String  fileName;
    public String  filePath;
    public long 	fileSize;
    public long 	ModifiedDate;
    public int     Count;
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public boolean IsDir;
    public boolean Selected;
}
