/*
 * Copies, deletes and creates files and directories, hashes files with MD5, and extracts ZIP
 * archives from streams, app assets or paths on disk. Extraction starts at unzipFromAssets or
 * unzipFileWithRetry, which hold LOCK and retry once after wiping the target. It then passes
 * through unzipStream or unzipArchive, which skip the work when a marker file shows that an
 * earlier extraction finished. At the bottom sit stream or file extractors that choose
 * java.util.zip or zip4j based on the password and, for files, on whether the archive is
 * encrypted. Every extractor checks each entry's target with checkEntryPath before writing, and
 * most deletion helpers report failure through a boolean instead of an exception.
 */
package com.evnofen.aimusic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrinix.xlib.image.wrapper.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.model.LocalFileHeader;
import encoding.HexUtils;
import com.evnofen.aimusic.utils.FileUtils;
import app.util.IoUtils;
import logging.ErrorLogger;

/**
 * 文件处理相关工具
 */
public class FileAndZipUtils {


    /**
     * 清空文件夹中的内容（不删除文件夹本身）
     *
     * @param dir 文件夹
     */
    public static void clearDirectory(File dir) {
        // listFiles returns null when dir is not a directory or cannot be listed, so such input is
        // a no-op. Individual delete results are ignored, so leftovers are only noticed through
        // deleteDirectory's final delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories go through deleteDirectory, which calls back into
                    // clearDirectory, so the two methods recurse together down the tree.
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * Name of the empty marker file written into a destination directory after an extraction
     * succeeds. unzipStream and unzipArchive take its presence as proof that the directory is
     * already complete.
     */
    public static final String UNZIP_SUCCESS_MARK_FILE = ".7D7F72F8A81214A0D25800C3064EC336";

    /**
     * Copies src into dst, or into dst/src.getName() when dst is an existing directory. The
     * caller's buffer is the transfer chunk and must be non-empty, because a zero-length read
     * returns 0 and the loop would never see -1. An existing destination file is truncated and
     * overwritten.
     */
    public static void copyFile(File src, File dst, byte[] buffer) throws FileNotFoundException, IOException {
        InputStream in = new FileInputStream(src);

        // The parent is taken from dst before the directory check. When dst is an existing
        // directory its parent already exists, so this step only matters for a plain file target.
        File parentDir = dst.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        File dstEx = dst;
        if (dst.isDirectory()) {
            dstEx = new File(dst, src.getName());
        }
        try (OutputStream out = new FileOutputStream(dstEx)) {
            int readBytes;
            while ((readBytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            // Both streams are closed whether or not the copy (or opening dst) failed.
            in.close();
        }

    }

    /**
     * Uses the timestamp rule of copyFilesWithOverwrite, so an existing destination that is newer
     * than its source is kept.
     */
    public static void copyFiles(File[] src, File dstDir) throws FileNotFoundException,
            IOException {
        copyFilesWithOverwrite(src, dstDir, false);
    }

    /**
     * Copies each non-null source into dstDir under its own name, sharing one 64 KiB buffer. With
     * overwriteNewFileIfExist true every file is copied. With false, an existing destination is
     * replaced only when its lastModified is not later than the source's: a destination at 2000 ms
     * with a source at 1000 ms is skipped, while equal times still copy. Sources with the same
     * name map to the same path, so with the flag true the later one in the array wins.
     */
    public static void copyFilesWithOverwrite(File[] src, File dstDir,
                                              boolean overwriteNewFileIfExist) throws FileNotFoundException,
            IOException {
        String dstPrefix = dstDir.getAbsolutePath() + File.separatorChar;
        byte[] buffer = new byte[64 * 1024];
        for (int i = 0; i < src.length; ++i) {
            if (src[i] == null) {
                continue;
            }

            String dstPath = dstPrefix + src[i].getName();
            File dstFile = new File(dstPath);

            boolean copyNow = true;
            if (!overwriteNewFileIfExist && dstFile.exists()) {
                copyNow = dstFile.lastModified() <= src[i].lastModified();
            }
            if (copyNow) {
                copyFile(src[i], dstFile, buffer);
            }
        }
    }

    /**
     * Delegates to FileUtils.createFile. unzipStream and unzipArchive use it to write the success
     * marker.
     */
    public static File toFile(String path) {
        return FileUtils.createFile(path);
    }

    /**
     * Recursively delete the specified file or directory.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth-first. The first child that fails makes the method return
        // false at once, which leaves that child, its remaining siblings and this directory in
        // place. The final delete runs for files and for directories whose children are gone. Any
        // Throwable from it is printed and reported as false.
        boolean bRet = false;
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (null != children && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    if (!deleteRecursively(new File(fileOrDirectory, children[i]))) {
                        return false;
                    }
                }
            }
        }

        try {
            bRet = fileOrDirectory.delete();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bRet;
    }

    /**
     * A null or empty path returns false without touching the file system. Otherwise the result is
     * that of the File overload.
     */
    public static boolean deleteRecursively(String fileOrDirectoryPath) {
        boolean bRet = false;
        File file = null;
        if (fileOrDirectoryPath != null && fileOrDirectoryPath.length() > 0) {
            file = new File(fileOrDirectoryPath);
            bRet = deleteRecursively(file);
        }
        return bRet;
    }

    /*** delete all files from the directory ** true if the directory is deleted ***/
    public static boolean deleteDirectory(File dir) {
        // Returns false when clearing left anything behind, because File.delete refuses a
        // non-empty directory.
        clearDirectory(dir);
        return dir.delete();
    }

    /**
     * Renames the file to a timestamped name in the same directory, then deletes it.
     */
    public static boolean deleteSafely(File file) {
        return renameAndDelete(file, false);
    }

    /**
     * A null file gives false. The new name is the parent path plus the current time in
     * milliseconds, so /a/b/x.tmp becomes /a/b/<millis>. The rename result is not checked, so the
     * return value only says whether that renamed path could be deleted. When renameTo fails, the
     * original stays and false comes back. A directory is removed only if it is empty.
     */
    public static boolean renameAndDelete(File file, boolean forRename) {
        if (file != null) {
            String deleteSuffix = file.getParent() + java.io.File.separator + System.currentTimeMillis();
            final File toBeDeleted = new File(deleteSuffix);
            file.renameTo(toBeDeleted);
            return toBeDeleted.delete();
        }
        return false;
    }

    /*
     * 确认文件的路径是存在并合法的。若目录不存在，则创建目录
     */
    public static byte ensureParentDirectory(String fullfilepath) {
        // A null path gives 1, the same code ensureDirectory uses for a blank path. Otherwise the
        // parent directory's code from ensureDirectory is returned, so 2 means the parent already
        // existed.
        if (fullfilepath == null) {
            return 1;
        }
        File file = new File(fullfilepath);
        String fileParentDir = file.getParent();
        return ensureDirectory(fileParentDir);
    }

    /**
     * Streams the file through MD5 in 16 KiB chunks and returns the digest as hex via HexUtils. A
     * positive timeLimit, in milliseconds, is checked before each chunk is hashed: with 500, a
     * chunk read 600 ms after the start aborts and returns an empty string. Zero or a negative
     * value disables the limit. A missing MD5 provider is logged and also yields an empty string,
     * so the two cases share one result. IO errors propagate to the caller.
     */
    public static String computeMd5(File file, long timeLimit) throws IOException {
        long startTime = System.currentTimeMillis();
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(e.toString());
            return "";
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) > 0) {
            long now = System.currentTimeMillis();
            if (timeLimit > 0 && now - startTime > timeLimit) {
                // time limit exceeded
                in.close();
                md5.reset();
                return "";
            }
            md5.update(buffer, 0, read);
        }
        }

        return HexUtils.toHex(md5.digest());
    }

    // 返回值：0 创建成功，1 路径为空，2 目录已存在，5 创建失败
    public static byte ensureDirectory(String dirPath) {
        // An existing path yields 2 even when it is a plain file. mkdirs returns false when the
        // path appeared in the meantime, so that case also gives 5.
        if (StringUtils2.isBlank(dirPath)) {
            return 1;
        }
        File dirFile = new File(dirPath);
        if (dirFile.exists()) {
            return 2;
        }
        return dirFile.mkdirs() ? (byte) 0 : (byte) 5;
    }

    /**
     * Swallows any Exception and drops the boolean result. deleteRecursively already returns false
     * for a null or empty path.
     */
    public static void deleteQuietly(String path) {
        try {
            deleteRecursively(path);
        } catch (Exception e) {
        }
    }

    /**
     * Both paths are canonicalised, which resolves .. and symbolic links, and the target must
     * equal the base or lie under base plus separator. Canonicalisation drops a trailing
     * separator, hence the endsWith check. For base /data/out, /data/out/a/b.txt passes. An entry
     * named ../x resolves to /data/x and fails, and so does /data/outside. A failure raises
     * IOException, which aborts the extraction.
     */
    private static void checkEntryPath(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
        }
    }


    /**
     * @param zipFileInputStream zip文件输入流
     * @param toPath             解压zip文件后存放的地址
     * @param override           是否覆盖目标地址的文件
     * @param ignorePrefix       是否忽略前缀
     * @throws IOException
     * @说明：zip文件解压工具类;
     */
    public static void unzipToDirectory(InputStream zipFileInputStream,
                                        String toPath, boolean override, boolean ignorePrefix) throws IOException {

        // 将entry解压到的路径，若不存在，则先创建
        File toPathDirectory = new File(toPath);
        // Entries are read in stream order from a UTF-8 ZipInputStream. Directory entries are made
        // with mkdir, one level only. File entries create their parents with mkdirs, so archives
        // without explicit directory entries still extract.
        if (!toPathDirectory.exists()) {
            toPathDirectory.mkdirs();
        }
        //使用java.util.zip.*辅助解压
        ZipInputStream zipInputStream = new ZipInputStream(zipFileInputStream, StandardCharsets.UTF_8);
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        byte[] buffer = new byte[4096];
        // 解压文件
        while (zipEntry != null) {
            // 解压文件夹，若override为true，强制创建
            if (zipEntry.isDirectory()) {
                // Directory paths skip the ignorePrefix stripping applied to file entries, so with
                // ignorePrefix the archive's root directory is still created under toPath.
                File folder = new File(toPath + File.separator + zipEntry.getName());
                checkEntryPath(toPath + File.separator, folder);
                if (override || !folder.exists()) {
                    folder.mkdir();
                }
                // 解压文件，若override为true，强制创建
            } else {
                String entryName = zipEntry.getName();
                // 若ignorePrefix为true，解压文件时忽略包的根路径
                if (ignorePrefix && entryName.contains(File.separator)) {
                    // Only the part up to the first File.separator is dropped, so pkg/res/a.png
                    // becomes res/a.png. A name with no separator is kept as is.
                    entryName = entryName.substring(entryName.indexOf(File.separator) + 1);
                }
                File file = new File(toPath + File.separator + entryName);
                // The path is checked before any parent directory or file is created, so a
                // rejected entry leaves nothing on disk.
                checkEntryPath(toPath + File.separator, file);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // 若不存在，直接创建
                if (override || !file.exists()) {
                    // createNewFile returns false when the file already exists. FileOutputStream
                    // then truncates it, so with override the old content is replaced.
                    file.createNewFile();
                    // 将entry的输入流写入file文件输出流
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        int read = 0;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry before getNextEntry moves on.
                        while ((read = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.flush();
                    }
                }
            }
            // 下一条entry
            zipEntry = zipInputStream.getNextEntry();
        }
        // Closing the ZipInputStream also closes the source stream. This only happens when the
        // loop ends normally; unzipStream closes the source itself in its finally block.
        zipInputStream.close();
    }

    public static void unzipEncryptedStream(InputStream zipFileInputStream,
                                            String toPath, boolean override, boolean ignorePrefix, String password) throws IOException {
        // TextUtils.isEmpty treats null and empty alike, so both take the java.util.zip path.
        // Otherwise zip4j decrypts each entry with the password as it is read, and the rest
        // mirrors unzipToDirectory step for step.
        if (TextUtils.isEmpty(password)) {
            unzipToDirectory(zipFileInputStream, toPath, override, ignorePrefix);
        } else {
            // 将entry解压到的路径，若不存在，则先创建
            File toPathDirectory = new File(toPath);
            if (!toPathDirectory.exists()) {
                toPathDirectory.mkdirs();
            }
            // zip4j's getNextEntry returns a LocalFileHeader, and read then yields that entry's
            // decrypted bytes until -1.
            net.lingala.zip4j.io.inputstream.ZipInputStream zipInputStream = new net.lingala.zip4j.io.inputstream.ZipInputStream(zipFileInputStream, password.toCharArray());
            LocalFileHeader zipEntry = zipInputStream.getNextEntry();

            byte[] buffer = new byte[4096];
            // 解压文件
            while (zipEntry != null) {
                // 解压文件夹，若override为true，强制创建
                if (zipEntry.isDirectory()) {
                    File folder = new File(toPath + File.separator + zipEntry.getFileName());
                    checkEntryPath(toPath + File.separator, folder);
                    if (override || !folder.exists()) {
                        folder.mkdir();
                    }
                    // 解压文件，若override为true，强制创建
                } else {
                    String entryName = zipEntry.getFileName();
                    // 若ignorePrefix为true，解压文件时忽略包的根路径
                    if (ignorePrefix && entryName.contains(File.separator)) {
                        entryName = entryName.substring(entryName.indexOf(File.separator) + 1);
                    }
                    File file = new File(toPath + File.separator + entryName);
                    checkEntryPath(toPath + File.separator, file);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // 若不存在，直接创建
                    if (override || !file.exists()) {
                        file.createNewFile();

                        // 将entry的输入流写入file文件输出流
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            int read = 0;
                            while ((read = zipInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileOutputStream.flush();
                        }
                    }
                }
                // 下一条entry
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        }
    }

    /**
     * The archive is opened with zip4j only to ask isEncrypted. An unencrypted archive or an empty
     * password goes to unzipPlainFile. Here override does not control overwriting, since existing
     * files are always rewritten. Instead, override false strips everything up to the first
     * File.separator from entry names, so root/a.txt becomes a.txt.
     */
    public static void unzipEncryptedFile(String zipFilePath, String passwd, String outputDirectory, String password, boolean override) throws Exception {
        if (TextUtils.isEmpty(password)) {
            unzipPlainFile(zipFilePath, passwd, outputDirectory, override);
        } else {

            net.lingala.zip4j.ZipFile encryptedZipFile = new net.lingala.zip4j.ZipFile(zipFilePath);
            encryptedZipFile.setPassword(password.toCharArray());
            if (!encryptedZipFile.isEncrypted()) {
                unzipPlainFile(zipFilePath, passwd, outputDirectory, override);
                return;
            }
            try (net.lingala.zip4j.io.inputstream.ZipInputStream zis = new net.lingala.zip4j.io.inputstream.ZipInputStream(new FileInputStream(zipFilePath), password.toCharArray())) {
            LocalFileHeader ze = zis.getNextEntry();
            // 循环对压缩包里的每一个文件进行解压
            while (ze != null) {
                String entryName = ze.getFileName();
                if (entryName.contains(File.separator) && !override)
                    entryName = entryName.substring(entryName.indexOf(File.separator) + 1);
                // Paths are joined with "/", and a file's parent is found from the last "/", so
                // for out/res/a.png the directory is out/res.
                String fullName = outputDirectory + "/" + entryName;
                checkEntryPath(outputDirectory + "/", new File(fullName));
                if (ze.isDirectory()) {
                    File directoryFile = new File(fullName);
                    if (!directoryFile.exists()) {
                        directoryFile.mkdirs();
                    }
                } else {
                    // 创建文件所在的目录
                    String dir = fullName.substring(0, fullName.lastIndexOf("/"));
                    File dirFile = new File(dir);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // 对文件进行解压
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputDirectory + "/" + entryName))) {
                        byte[] buffer = new byte[1024];
                        int readLen = zis.read(buffer);
                        while (readLen != -1) {
                            bos.write(buffer, 0, readLen);
                            readLen = zis.read(buffer);
                        }
                    }
                }
                ze = zis.getNextEntry();
            }
            }
        }
    }

    /**
     * Uses java.util.zip.ZipFile, which lists entries from the archive's central directory and
     * opens each one through getInputStream instead of scanning a stream. Naming, path checks and
     * overwrite behaviour match the encrypted branch of unzipEncryptedFile.
     */
    public static void unzipPlainFile(String zipFilePath, String passwd, String outputDirectory, boolean override) throws Exception {
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
        Enumeration<? extends ZipEntry> emu = zipFile.entries();
        while (emu.hasMoreElements()) {
            ZipEntry entry = emu.nextElement();
            String entryName = entry.getName();
            if (entryName.contains(File.separator) && !override)
                entryName = entryName.substring(entryName.indexOf(File.separator) + 1);
            String fullName = outputDirectory + "/" + entryName;
            checkEntryPath(outputDirectory + "/", new File(fullName));
            if (entry.isDirectory()) {
                File directoryFile = new File(fullName);
                if (!directoryFile.exists()) {
                    directoryFile.mkdirs();
                }
            } else {
                // 创建文件所在的目录
                String dir = fullName.substring(0, fullName.lastIndexOf("/"));
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // 对文件进行解压
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputDirectory + "/" + entryName));
                     BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry))) {
                    byte[] buffer = new byte[1024];
                    int readLen = bis.read(buffer);
                    while (readLen != -1) {
                        bos.write(buffer, 0, readLen);
                        readLen = bis.read(buffer);
                    }
                }
            }
        }
        }
    }

    /**
     * @param ctx          上下文
     * @param zipFileName  输入的zip文件名(zip文件必须放在assets目录下)
     * @param toPath       文件解压后的存放地址
     * @param ignorePrefix 是否忽略前缀（为true时已解压成功的目录不再重复解压）
     * @param password     解密zip所需密码
     * @return 是否解压成功
     * @说明：assests目录下的zip文件解压工具
     */
    public static boolean unzipFromAssets(final Context ctx, String zipFileName,
                                          String toPath, boolean ignorePrefix, String password) {
        // Holding LOCK serialises this method with unzipFileWithRetry. The asset is opened again
        // for the retry because unzipStream closes the stream it is given. Both attempts pass
        // override true. On final failure or any exception, including a missing asset, toPath is
        // deleted so no partial tree remains. ignorePrefix also acts as the skip-if-marked switch
        // inside unzipStream.
        synchronized (FileAndZipUtils.LOCK) {
            try {
                boolean result = unzipStream(ctx.getAssets().open(zipFileName), toPath, true,
                        ignorePrefix, password);
                if (!result) {
                    deleteQuietly(toPath);
                    result = unzipStream(ctx.getAssets().open(zipFileName), toPath, true,
                            ignorePrefix, password);
                }
                if (!result) {
                    deleteQuietly(toPath);
                }
                return result;
            } catch (Exception e) {
                deleteQuietly(toPath);
                return false;
            }
        }
    }

    /**
     * Monitor shared by unzipFromAssets and unzipFileWithRetry. unzipStream and unzipArchive are
     * static synchronized, so they lock FileAndZipUtils.class, which is a different monitor.
     */
    public static final Object LOCK = new Object();

    public static boolean unzipFileWithRetry(String zipFileFullPath,
                                             String toPath, boolean ignorePrefix, boolean deleteFileWhenDone, String password) {
        // Makes up to two attempts and wipes toPath before the second. unzipAsFiles is passed as
        // false, which reaches unzipEncryptedFile as override false and so strips the first path
        // component from entry names. When deleteFileWhenDone is true the archive is deleted
        // whatever the result. A failed run also removes toPath.
        synchronized (FileAndZipUtils.LOCK) {
            boolean result = false;
            try {
                result = unzipArchive(zipFileFullPath, toPath, true,
                        false, ignorePrefix, password);
                if (result == false) {
                    deleteQuietly(toPath);
                    result = unzipArchive(zipFileFullPath, toPath, true,
                            false, ignorePrefix, password);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deleteFileWhenDone) {
                deleteQuietly(zipFileFullPath);
            }
            // delete target dir when unzip failed.
            if (result == false) {
                deleteQuietly(toPath);
            }

            return result;
        }
    }

    public static synchronized boolean unzipStream(final InputStream inputStream,
                                                   String toPath,
                                                   boolean override,
                                                   boolean ignorePrefix, String password) {
        // Returns true at once when ignorePrefix is set and toPath is either a plain file or a
        // directory holding the marker. That return comes before the try, so the stream is left
        // for the caller to close. Otherwise any existing toPath is deleted first, so extraction
        // starts from an empty target. The marker is written only if toPath ended up as a
        // directory.
        boolean result = true;

        File zipFileDest = new File(toPath);
        File successMarkFile = new File(zipFileDest, UNZIP_SUCCESS_MARK_FILE);
        if (ignorePrefix && zipFileDest.exists() && (zipFileDest.isFile() ||
                (zipFileDest.isDirectory() && successMarkFile.exists()))) {
            result = true;
            return result;
        }

        if (zipFileDest.exists()) {
            deleteQuietly(toPath);
        }
        try {

            // Any IOException from available() is caught below and yields false before any entry
            // is read.
            inputStream.available();
            unzipEncryptedStream(inputStream, toPath, override,
                    ignorePrefix, password);
            if (zipFileDest.isDirectory()) {
                toFile(successMarkFile.getAbsolutePath());
            }

        } catch (Throwable throwable) {
            result = false;
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            IoUtils.closeQuietly(sw);
            String message = sw.toString();
            // ENOSPC is the errno for no space left on device. Detection relies on the text of the
            // whole stack trace, so a cause buried in a wrapped exception is also found.
            if (message.contains("ENOSPC")) {
                ImageLoader.registerModules();
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return result;
    }

    /**
     * Follows the same marker shortcut, pre-delete and ENOSPC handling as unzipStream, but for an
     * archive on disk. FileUtils.checkFile runs first, and any Throwable from it or from
     * extraction ends in false. unzipAsFiles becomes unzipEncryptedFile's override, which there
     * controls root-component stripping.
     */
    public static synchronized boolean unzipArchive(String zipFilePath,
                                                    String destDirPath,
                                                    boolean deleteFileWhenDone,
                                                    boolean unzipAsFiles,
                                                    boolean ignorePrefix, String password) {
        boolean result = true;
        File zipFileDest = new File(destDirPath);

        File successMarkFile = new File(zipFileDest, UNZIP_SUCCESS_MARK_FILE);
        if (ignorePrefix && zipFileDest.exists() && (zipFileDest.isFile() ||
                (zipFileDest.isDirectory() && successMarkFile.exists()))) {
            result = true;
            return result;
        }

        if (zipFileDest.exists()) {
            deleteQuietly(destDirPath);
        }
        try {
            FileUtils.checkFile(zipFilePath);
            unzipEncryptedFile(zipFilePath, zipFilePath, destDirPath, password, unzipAsFiles);
            if (zipFileDest.isDirectory()) {
                toFile(successMarkFile.getAbsolutePath());
            }

        } catch (Throwable throwable) {
            result = false;
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            IoUtils.closeQuietly(sw);
            String message = sw.toString();
            if (message.contains("ENOSPC")) {
                ImageLoader.registerModules();
            }
        }
        return result;
    }
}
