/*
 * getFileNameByPackageName scans the installed APK first and reads the class loader's resources
 * only when that finds no name, so the two sources are never merged. Both scans include
 * subpackages. Nested classes appear under their binary names with '$'. Errors in the dex scan are
 * printed and swallowed, while I/O errors in the class-path scan escape as the declared Exception.
 */
package com.telnevio.spider.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Finds the classes of a package in the app: in the APK's dex files on a device, or on the class
 * loader's class path (directories and jars) where there is no dex.
 */
public class ClassUtils {

    /**
     * Fully qualified names of the top-level and nested classes whose package starts with
     * packageName.
     */
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();

        ApplicationInfo info = context.getApplicationInfo();
        // Uses sourceDir only when it names an existing file, the installed APK; otherwise only
        // the class-path scan runs.
        if (info != null && info.sourceDir != null && new File(info.sourceDir).isFile()) {
            try {
                DexFile dexFile = new DexFile(info.sourceDir);
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String className = entries.nextElement();
                    // The trailing dot stops "com.a.b" from matching classes of "com.a.bc".
                    if (className.startsWith(packageName + ".")) {
                        classNames.add(className);
                    }
                }
                dexFile.close();
            } catch (Exception e) {
                // Names added before a failure are kept, and the class-path scan below is then
                // skipped because the set is not empty.
                e.printStackTrace();
            }
        }

        // Reached when no dex was read or it held no class of the package, as in a plain JVM.
        if (classNames.isEmpty()) {
            String path = packageName.replace('.', '/');
            // Returns one URL for each directory or jar on the class path that contains the
            // package's path.
            Enumeration<URL> urls = context.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // File URLs are percent-encoded, so a space arrives as %20 and must be decoded
                    // before File can find the directory.
                    addFromDirectory(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, classNames);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // Entries under deeper folders pass the prefix test too, so
                        // "com/x/sub/Foo$Bar.class" becomes "com.x.sub.Foo$Bar"; URLs with other
                        // protocols are ignored.
                        if (name.startsWith(path + "/") && name.endsWith(".class")) {
                            classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return classNames;
    }

    /**
     * Recurses through the directory tree, appending each folder name to the package, so
     * com/x/sub/A.class yields "com.x.sub.A"; listFiles returns null for a non-directory or an I/O
     * error, which ends that branch.
     */
    private static void addFromDirectory(File directory, String packageName, Set<String> classNames) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFromDirectory(file, packageName + "." + file.getName(), classNames);
            } else if (file.getName().endsWith(".class")) {
                String simpleName = file.getName().substring(0, file.getName().length() - ".class".length());
                classNames.add(packageName + "." + simpleName);
            }
        }
    }
}
