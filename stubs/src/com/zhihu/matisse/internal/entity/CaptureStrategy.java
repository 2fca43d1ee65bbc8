// Stand-in for the Matisse library (com.zhihu.matisse): CaptureStrategy, where camera captures
// would be stored (public storage or not, FileProvider authority). The stand-in picker hands on to
// the system's picker and takes no photos itself, so nothing reads it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
