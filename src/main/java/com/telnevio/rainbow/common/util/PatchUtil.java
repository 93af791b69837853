/*
 * Rebuilds a new file from an old file and a bsdiff patch. Both inputs are read whole into memory,
 * jbsdiff writes the result straight to the new path, and any failure is reported by the -1 return
 * instead of an exception.
 */
package com.telnevio.rainbow.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

/**
 * 增量更新：用bsdiff补丁把旧文件合成新文件（jbsdiff完成合成）
 */
public class PatchUtil {

    /**
     * @param oldFile   旧文件路径
     * @param newFile   合成的新文件路径
     * @param patchFile 补丁文件路径
     * @return 0 合成成功，-1 失败（新文件不完整时已删除）
     */
    public static int patch(String oldFile, String newFile, String patchFile) {
        try {
            byte[] oldBytes = readBytes(new File(oldFile));
            byte[] patchBytes = readBytes(new File(patchFile));
            OutputStream out = new FileOutputStream(newFile);
            try {
                Patch.patch(oldBytes, patchBytes, out);
            } finally {
                // Closing in finally, even when patching throws, lets the catch then delete the
                // partial file.
                out.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            new File(newFile).delete();
            return -1;
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized to the file's length so a full read needs no regrowth; it still grows if the
            // file is longer.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
