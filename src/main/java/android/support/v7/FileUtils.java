/*
 * Static file helpers: recursive delete, a flat listing of files under a directory, reading text
 * from assets or files, copying an asset out, and unzipping an archive into its own folder. None
 * of the public methods declares a checked exception; failures show up as false, an empty list or
 * partial text.
 */
package android.support.v7;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Depth-first: children go first, and the first child that fails stops the walk and returns
     * false, leaving the rest in place. An empty directory or plain file is just deleted.
     */
    public static boolean deleteRecursively(File file) {

        boolean ret = false;
        if (file.isDirectory()) {

            String[] children = file.list();
            // list returns null when the directory cannot be read.
            if (children == null) {

                return false;
            }
            for (int i = 0; i < children.length; i++) {

                ret = deleteRecursively(new File(file, children[i]));
                if (!ret) {

                    return false;
                }
            }
        }

        ret = file.delete();
        return ret;
    }

    public static ArrayList<String> listFilePaths(String path) {

        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(path);
        // A missing path or a plain file yields an empty list.
        if (dir.exists() && dir.isDirectory()) {

            File[] files = dir.listFiles();
            paths = collectFilePaths(files);
        }

        return paths;
    }

    /**
     * Flattens the tree: directories are descended into and only regular files are returned, as
     * paths built from the original argument.
     */
    private static ArrayList<String> collectFilePaths(File[] files) {

        ArrayList<String> paths = new ArrayList<>();

        if (files == null) {

            return paths;
        }

        for (File file : files) {

            if (file.isDirectory()) {

                paths.addAll(collectFilePaths(file.listFiles()));
                continue;
            }

            if (file.isFile()) {

                paths.add(file.getPath());
            }
        }

        return paths;
    }

    /**
     * Lines are joined without separators, so "a" and "b" on two lines come back as "ab". On any
     * error the text read so far is returned.
     */
    public static String readAssetText(Context context, String path) {

        String text = "";

        try (InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(path))) {

            BufferedReader br = new BufferedReader(inputStreamReader);

            String line = "";
            while ((line = br.readLine()) != null) {

                text += line;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return text;
    }

    /**
     * Returns true only when it copied; an existing destination is left untouched and reported as
     * false, as is an I/O error.
     */
    public static boolean copyAssetFile(AssetManager manager, String srcFileName, String dstFileName) {

        boolean result = false;

        try {

            File dstFile = new File(dstFileName);
            if (!dstFile.exists()) {

                try (InputStream inputStream = manager.open(srcFileName);
                     OutputStream outputStream = new FileOutputStream(dstFile)) {
                    byte[] buffer = new byte[1024];
                    int nread;
                    while ((nread = inputStream.read(buffer)) != -1) {

                        outputStream.write(buffer, 0, nread);
                    }

                    inputStream.close();
                    outputStream.close();
                }

                result = true;
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解压缩功能. 将rootFolder下的zip文件解压到rootFolder目录下面.
     *
     * @param rootFolder 解压到的根目录
     * @param fileName   zip文件路径
     */
    public static boolean unzip(String rootFolder, String fileName) {

        // Paths are joined by plain concatenation, so rootFolder needs a trailing separator: with
        // "/data/x/" and "a.zip" the archive is read from "/data/x/a.zip".
        try (FileInputStream fileInputStream = new FileInputStream(rootFolder + fileName);
             ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(fileInputStream))) {

            ZipEntry zipEntry;
            String szName = "";

            byte[] buf = new byte[1024];
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                File target = new File(rootFolder + szName);
                // Entries whose canonical path falls outside rootFolder, such as names containing
                // "../", are skipped.
                if (!isInsideFolder(rootFolder, target)) {

                    continue;
                }

                if (zipEntry.isDirectory()) {

                    // zipEntry是目录，配置好目录名
                    target.mkdirs();
                    continue;
                }

                // Each file entry is streamed into its target, overwriting any existing file.
                try (FileOutputStream fos = new FileOutputStream(target)) {
                    int len;
                    while ((len = inZip.read(buf)) != -1) {

                        fos.write(buf, 0, len);
                    }

                    fos.close();
                }
                inZip.closeEntry();
            }

            inZip.close();

            return true;

        } catch (IOException e) {

            // Any I/O error, even partway through, deletes the archive itself and returns false;
            // files already extracted remain.
            e.printStackTrace();

            // 删除zip文件
            File file = new File(rootFolder + fileName);
            if (file.exists()) {

                file.delete();
            }
        }

        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the separator-terminated prefix keeps
     * "/data/x2/f" from counting as inside "/data/x".
     */
    private static boolean isInsideFolder(String rootFolder, File target) throws IOException {

        String base = new File(rootFolder).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Decodes as UTF-8 in 1024-char chunks, keeping line breaks; a missing or unreadable file
     * gives the text read so far.
     */
    public static String readFileText(File file) {

        StringBuilder sb = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(file)) {

            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
            char[] buffer = new char[1024];
            int nread;
            while ((nread = bufferedReader.read(buffer)) != -1) {

                sb.append(String.valueOf(buffer, 0, nread));
            }

            bufferedReader.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return sb.toString();
    }

    public static boolean fileExists(String files) {

        File file = new File(files);
        return file.exists();
    }
}
