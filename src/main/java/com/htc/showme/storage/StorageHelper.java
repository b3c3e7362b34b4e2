/*
 * Manages the content tree on storage: creating folder sets with a .nomedia marker, extracting zip
 * packages, swapping temporary folders into place and deleting content. The deploy* methods
 * extract into *_TMP folders, and the move*TmpToFinal methods later replace the final folders with
 * them through mv. Most failures are logged or printed rather than thrown, so callers see them
 * only in the resulting files.
 */
package com.htc.showme.storage;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import com.htc.showme.Constants;
import com.htc.showme.utils.SMLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StorageHelper {
    final static String logTag = StorageHelper.class.getSimpleName();

    /**
     * Each folder set includes CONTENT_PATH, where createNoMediaFile writes its marker, and
     * TEMP_PATH.
     */
    private final static String[] howToFolders = new String[] { Constants.CONTENT_PATH, Constants.HOWTO_PATH, Constants.TEMP_PATH };
    private final static String[] faqFolders = new String[] { Constants.CONTENT_PATH, Constants.FAQ_PATH, Constants.TEMP_PATH };
    private final static String[] showMeFolders = new String[] { Constants.CONTENT_PATH,
                                                                 Constants.SHOWME_THUMB_PATH,
                                                                 Constants.SHOWME_VIDEO_PATH,
                                                                 Constants.TEMP_PATH };

    static FilenameFilter xmlFilter = new XmlFileFilter();

    public static boolean isVideoOnStorage(String uriString) {
        String fileName = Uri.parse(uriString).getLastPathSegment();
        boolean result = exists(Constants.SHOWME_VIDEO_PATH + fileName);
        return result;
    }

    /**
     * A null name returns false instead of throwing, which lets fileSize return -1 for null.
     */
    public static boolean exists(String decrpytedFileName) {
        if (decrpytedFileName != null){
            File f = new File(decrpytedFileName);
            return f.exists();
        } else {
            return false;
        }
    }

    public static Uri getVideoUri(){
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(Constants.SHOWME_VIDEO_PATH).build();
        SMLog.d(logTag, "getVideoUri : " + uri);
        return uri;
    }

    /**
     * Creates TEMP_PATH first so the caller can write to the returned path at once; "…/pkg.zip"
     * maps to TEMP_PATH + "pkg.zip".
     */
    public static String getTempPath(String uriString) {
        createFolders(new String[] {Constants.TEMP_PATH});
        String fileName = Uri.parse(uriString).getLastPathSegment();
        return Constants.TEMP_PATH + fileName;
    }

    public static Uri getTempUri(){
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(Constants.TEMP_PATH).build();
        return uri;
    }

    /**
     * Missing paths and plain files are ignored, so calling this on an absent folder is harmless.
     */
    public static void clearDirectory(String path, boolean delSubDir, boolean delSelf){
        File f = new File(path);
        if(f.isDirectory()){
            clearDirectory(f, delSubDir, delSelf);
        }
    }

    public static void clearDirectory(String path, boolean delSubDir){
        clearDirectory(path, delSubDir, false);
    }

    /**
     * Walks the tree depth-first, clearing each subfolder through its canonical path with delSelf
     * true and deleting each file directly. Any exception, such as an IOException from
     * getCanonicalPath, is printed and ends the walk where it happened.
     */
    public static void clearDirectory(File f, boolean delSubDir, boolean delSelf){
        SMLog.d(logTag, "clearDirectory: " + f.getPath());
        try {
            if (f.exists()) {
                File[] files = f.listFiles();
                // listFiles returns null when the folder cannot be listed; nothing inside is then
                // touched, but delSelf still tries to delete f.
                if(files != null){
                    for (File file : files) {
                        if (file.isDirectory())
                            clearDirectory(file.getCanonicalPath(), delSubDir, true);
                        file.delete();
                    }
                }
                if (delSelf)
                    f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void makeSureFolderExist(String path) {
        createFolders(new String[] { path });
    }

    /**
     * mkdirs also creates missing parents, and existing paths are skipped, so repeated calls are
     * cheap.
     */
    private static void createFolders(String[] paths){
        for (String path : paths){
            File f = new File(path);
            if (!f.exists()){
                SMLog.w(logTag, "create Folder: " + path);
                f.mkdirs();
            }
        }
    }

    /**
     * Each create*Folders method ends with createNoMediaFile, which needs CONTENT_PATH to exist,
     * so folder creation must come first.
     */
    public static void createHowToFolders(){
        SMLog.d(logTag, "createHowToFolders");
        createFolders(howToFolders);
        createNoMediaFile();
    }

    public static void createFaqFolders(){
        SMLog.d(logTag, "createFaqFolders");
        createFolders(faqFolders);
        createNoMediaFile();
    }

    public static void createShowMeFolders(){
        SMLog.d(logTag, "createShowMeFolders");
        createFolders(showMeFolders);
        createNoMediaFile();
    }

    /**
     * The .nomedia marker in CONTENT_PATH keeps media scanners from indexing the content tree; it
     * is created only once.
     */
    private static void createNoMediaFile(){
        File f = new File(Constants.CONTENT_PATH + ".nomedia");
        if (!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount or any other state returns false.
     */
    public static boolean isStorageAvailable(){
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Each read asks for 4096 bytes, so a caller's buffer must hold at least that many; a null
     * buffer gets its own.
     */
    private static void extractEntry(final ZipFile jarFile
                                    ,final ZipEntry entry
                                    ,final String destPath,byte[] buffer) {
        if (buffer == null)
            buffer = new byte[4096];
        final File destFile = new File(destPath);
        // An existing file as long as the entry's uncompressed size is kept as already extracted.
        // When getSize reports -1 for an unknown size, the lengths never match and the file is
        // rewritten.
        if (destFile.exists()){
            if (destFile.length() == entry.getSize()) {
                return;
            }
            destFile.delete();
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try{
            bis  = new BufferedInputStream(jarFile.getInputStream(entry));
            bos = new BufferedOutputStream(new FileOutputStream(destPath), 4096);

            int len = 0;
            while ((len = bis.read(buffer, 0, 4096)) != -1)
                bos.write(buffer, 0, len);
            bos.flush();
        } catch (IOException e){
            SMLog.e(logTag, e.toString());
        } finally {
            try{
                if(bos != null) bos.close();
                if(bis != null) bis.close();
            }catch(Exception s) {
                s.printStackTrace();
            }
        }
    }
    
    /**
     * Extracts zip entries into destFolder, skipping names the filter rejects and names that
     * resolve outside it. The filter gets a null directory, so only name-based filters work. Any
     * exception ends the loop, is logged, and the zip is still closed.
     */
    public static void deploy(File srcFile, File destFolder, FilenameFilter filter){
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(srcFile);
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            final String destPathPrefix = destFolder.getAbsolutePath() + File.separator;
            byte[] buffer = new byte[4096];

            while (entries.hasMoreElements()){
                final ZipEntry entry = entries.nextElement();
                String fileName = entry.getName();
                if (filter != null && !filter.accept(null, fileName)) {
                    // ignore the file what not targeted.
                    continue;
                }

                // An entry such as "../x.xml" under destFolder /data/c resolves to /data/x.xml,
                // which lacks the "/data/c/" prefix and is skipped. An IOException here aborts the
                // whole deploy.
                if (!isInsideFolder(destFolder, new File(destPathPrefix + fileName))) {
                    SMLog.w(logTag, "skip entry outside destination: " + fileName);
                    continue;
                }

                if (entry.isDirectory()){
                    File dir = new File(destPathPrefix + fileName);
                    dir.mkdirs();
                    continue;
                }

                extractEntry(zipFile, entry, destPathPrefix + fileName, buffer);
            }
        } catch (Exception e) {
            SMLog.e(logTag, "can't unzip file", e);
        }finally {
            // close the file at last.
            if(zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The appended
     * separator stops base /a/b from accepting /a/bc/file.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Reads the same zip twice: first only .xml entries into SHOWME_PATH_TMP, then every entry
     * into SHOWME_THUMB_PATH_TMP. mkdir creates only the last level.
     */
    public static void deployShowMe(File srcFile){
        SMLog.d(logTag, "deployShowMe filepath:" + srcFile.getPath());
        createShowMeFolders();
        // deploy the xml files first, then the thumbnails.
        File xmlDestFolder = new File(Constants.SHOWME_PATH_TMP);
        xmlDestFolder.mkdir();
        File thumbnailDestFolder = new File(Constants.SHOWME_THUMB_PATH_TMP);
        thumbnailDestFolder.mkdir();
        deploy(srcFile, xmlDestFolder, xmlFilter);
        deploy(srcFile, thumbnailDestFolder, null);
    }


    /**
     * Extracts every entry into HOWTO_PATH_TMP, and moveHowToTmpToFinal later replaces HOWTO_PATH
     * with it.
     */
    public static void deployHowTo(File srcFile){
        SMLog.d(logTag, "deployHowTo filepath:" + srcFile.getPath());
        createHowToFolders();
        File srcDestFolder = new File(Constants.HOWTO_PATH_TMP);
        srcDestFolder.mkdir();
        deploy(srcFile, srcDestFolder, null);
    }

    public static void deployFAQ(File srcFile){
        SMLog.d(logTag, "deployFAQ filepath:" + srcFile.getPath());
        createFaqFolders();
        File thumbnailDestFolder = new File(Constants.FAQ_PATH_TMP);
        thumbnailDestFolder.mkdir();
        deploy(srcFile, thumbnailDestFolder, null);
    }

    public static void clearShowMe(){
        SMLog.d(logTag, "clearShowMe");
        clearDirectory(Constants.SHOWME_PATH, true);
    }

    /**
     * An existing destination, whether a file or a folder with all its contents, is deleted before
     * the rename, so dist ends up holding only src's content. A false result from renameTo is only
     * logged.
     */
    public static void mv(String src, String dist){
        SMLog.d(logTag, "mv : src = " + src + "; dist = " + dist);
        File desFile = null;
        File srcFile = new File(src);

        desFile = new File(dist);

        // clear or delete the existing destination
        if(desFile.exists()) {
            if(desFile.isDirectory())
                clearDirectory(desFile, true, true);
            else
                desFile.delete();
        }

        if (!srcFile.renameTo(desFile))
            SMLog.e(logTag, "Unable to move src:" + src + " to:" + dist);
    }

    /**
     * Only the thumbnail folder is moved; the temporary index file is deleted rather than moved.
     */
    public static void moveShowMeTmpToFinal(){
        SMLog.d(logTag, "moveShowMeTmpToFinal");
        mv(Constants.SHOWME_THUMB_PATH_TMP, Constants.SHOWME_THUMB_PATH);
        rm(Constants.SHOWME_INDEX_FILE_TMP);
    }

    public static void clearShowMeVideos(){
        SMLog.d(logTag, "clearShowMeVideos");
        clearDirectory(Constants.SHOWME_VIDEO_PATH, false);
    }

    /**
     * Returns at once because the deletion runs on a new thread, so folders may still hold content
     * when this returns.
     */
    public static void clearAllContent(){
        SMLog.d(logTag, "clearAllContent");
        new Thread(new ClearAllContentTask()).start();
    }

    /**
     * Deletes each direct entry of the video folder without recursing, so File.delete removes only
     * files and empty subfolders. Any Throwable is swallowed.
     */
    public static void cleverCleanShowMeVideos(){
        SMLog.d(logTag, "cleverCleanShowMeVideos");
        File[] files;
        File f = new File(Constants.SHOWME_VIDEO_PATH);
        if(f != null && f.isDirectory()){
            try {
                if (f.exists()) {
                    files = f.listFiles();
                    if(files != null){
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    public static void clearFaqFolder(){
        SMLog.d(logTag, "clearFaqFolder");
        clearDirectory(Constants.FAQ_PATH, true);
    }

    public static void moveFaqTmpToFinal(){
        SMLog.d(logTag, "moveFaqTmpToFinal");
        mv(Constants.FAQ_PATH_TMP, Constants.FAQ_PATH);
    }

    public static void clearHowToFolder(){
        SMLog.d(logTag, "clearHowToFolder");
        clearDirectory(Constants.HOWTO_PATH, true);
    }

    public static void moveHowToTmpToFinal(){
        SMLog.d(logTag, "moveHowToTmpToFinal");
        mv(Constants.HOWTO_PATH_TMP, Constants.HOWTO_PATH);
    }

    /**
     * True only while storage is mounted and the index file is absent, so an unmounted card never
     * counts as missing content.
     */
    public static boolean checkIfHowtoIndexFileMissing(){
        return !exists(Constants.HOWTO_INDEX_XML_FILE) && isStorageAvailable();
    }

    /**
     * Returns -1 for a null or missing name, which keeps it apart from an existing empty file of
     * length 0.
     */
    public static long fileSize(String fileName) {
        if(!exists(fileName))
            return -1;
        return new File(fileName).length();
    }

    /**
     * Null names and missing files are skipped silently.
     */
    public static void rm(String fileName) {
        SMLog.d(logTag, "rm: " + fileName);
        if(fileName != null){
            File f = new File(fileName);
            if(f.exists()){
                f.delete();
            }
        }
    }

    /**
     * Names are appended straight to dir, so dir must end with a separator. For example, dir "/x/"
     * with regex "cache.*" removes "/x/cache1" but not "/x/oldcache", and a dir that is not a
     * folder lists null and nothing happens.
     */
    public static void rmByRegex(String dir, String regex){
        SMLog.d(logTag, "Remove by regex "+regex);
        File f = new File(dir);
        if(f.exists()){
            String[] s = f.list(new RegexFileFilter(regex));
            if(s != null && s.length > 0) {
                for(String dbName: s) {
                    rm(dir + dbName);
                }
            }
        }
    }
}
