/*
 * Manages cached ad background files on disk and their expiry, plus MD5, zip extraction and
 * JSON-reading helpers. Expiry is tracked in two stores: a database table through
 * AdDynamicBgDbManager, written by updateDynamicDB and pruned by ClearExpiredDynamic, and a
 * path-to-deadline map in MojiAdPreference, both updated and pruned by updateBgAdFiles. Pruning
 * deletes expired paths with deleteFile and drops entries whose files are already gone. Most MD5
 * helpers share one static MessageDigest under the class lock, while getFileMD5 uses its own
 * instance. unZip extracts an archive, checking each entry against the output directory with
 * isInsideDirectory.
 */
package com.dradenix.mjad.util;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdDynamicExpiration;
import com.dradenix.mjad.common.db.AdDynamicBgDbManager;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdFileUtil {

   /**
    * Receives the digest computed by getFileMD5 on the caller's thread, at most once per call, and
    * not at all when hashing fails.
    */
   public interface GetHashCodeCallback {
      public void onHashResult(String hash);
   }

   /***
    * 清理过期文件
    */
   public static synchronized void ClearExpiredDynamic() {
      // Each call opens a fresh manager. Each row pairs an extracted zip path with an end time in
      // epoch seconds, compared against currentSecond below.
      AdDynamicBgDbManager dynamicBgDbManager = new AdDynamicBgDbManager();
      List<AdDynamicExpiration> adLava = dynamicBgDbManager.getDatas();
      long currentSecond = System.currentTimeMillis() / 1000;
      if (adLava != null && adLava.size() > 0) {
         MJLogger.v("zdxtag", " clear  清理前    " + adLava.size());
         for (AdDynamicExpiration bean : adLava) {
            File file = new File(bean.mZipFilePath);
            // The test is strictly greater, so a row whose end time equals the current second is
            // kept. An expired row loses both its table row and the file or directory tree on
            // disk.
            if (currentSecond > bean.mEndTime) {
               dynamicBgDbManager.deleteData(bean.mZipFilePath);
               if (file.exists()) {
                  AdFileUtil.deleteFile(file);
               }
            } else {
               // An unexpired row whose file has already gone is dropped, so the table keeps
               // tracking only paths that still exist.
               if (!file.exists()) {
                  dynamicBgDbManager.deleteData(bean.mZipFilePath);
               }
            }
         }
      }
      List<AdDynamicExpiration> newAdLava = dynamicBgDbManager.getDatas();
      if (adLava != null && newAdLava.size() >= 0) {
         // A second pass over the list read before the first pass drops every row whose non-empty
         // path no longer exists. Rows the first pass already deleted are deleted again here.
         for (AdDynamicExpiration bean : adLava) {
            if (!TextUtils.isEmpty(bean.mZipFilePath)) {
               File file = new File(bean.mZipFilePath);
               if (!file.exists()) {
                  dynamicBgDbManager.deleteData(bean.mZipFilePath);
               }
            }
         }
      }
   }

   /**
    * 更新表中数据
    *
    * @param path
    * @param endTime
    */
   public static synchronized void updateDynamicDB(String path, long endTime) {

      // Empty paths and non-positive end times are ignored, so this method never stores them.
      if (TextUtils.isEmpty(path) || endTime <= 0) {
         return;
      }
      AdDynamicBgDbManager dynamicBgDbManager = new AdDynamicBgDbManager();
      List<AdDynamicExpiration> oldAdLava = dynamicBgDbManager.getDatas();

      boolean needSave = true;
      if (oldAdLava != null && oldAdLava.size() >= 0) {
         // Rows are matched by exact path string. The first match ends the search, so any
         // duplicate rows after it are left untouched.
         for (AdDynamicExpiration bean : oldAdLava) {
            if (!TextUtils.isEmpty(bean.mZipFilePath) && bean.mZipFilePath.equals(path)) {
               // An existing row's deadline can only be extended. With 2000 stored, an endTime of
               // 3000 updates the row and 1500 leaves it at 2000. In both cases no new row is
               // saved.
               if (endTime > bean.mEndTime) {
                  dynamicBgDbManager.updateData(bean.mZipFilePath, endTime);
               }
               needSave = false;
               break;
            }
         }
      }
      if (needSave) {
         AdDynamicExpiration adLava = new AdDynamicExpiration();
         adLava.mZipFilePath = path;
         adLava.mEndTime = endTime;
         dynamicBgDbManager.saveData(adLava);
      }
   }

   /**
    * 更新所有广告背景过期时间到文件
    *
    * @param key
    * @param endTime
    */
   public static void updateBgAdFiles(String key, Long endTime) {
      MojiAdPreference preference = new MojiAdPreference();
      // The whole path-to-deadline map, in epoch seconds, is read, pruned and written back on
      // every call, separately from the database table.
      Map<String, Long> dyaDyaPathDeadline = preference.getDynamicAdDeadline();
      if (dyaDyaPathDeadline == null) {
         dyaDyaPathDeadline = new HashMap<String, Long>();
      }

      // The new key is added, or its old deadline overwritten, before pruning. A deadline that has
      // already passed therefore deletes its file in this same call.
      if (!TextUtils.isEmpty(key) && endTime > 0) {
         dyaDyaPathDeadline.put(key, endTime);
      }
      // The explicit iterator lets entries be removed during the walk without a
      // ConcurrentModificationException.
      for (Iterator<Map.Entry<String, Long>> it = dyaDyaPathDeadline.entrySet().iterator(); it.hasNext();) {
         Map.Entry<String, Long> entry = it.next();
         String tKey = entry.getKey();
         Long value = entry.getValue();
         if (!TextUtils.isEmpty(tKey)) {
            File fkey = new File(tKey);
            // Here expiry includes the current second (<=), unlike ClearExpiredDynamic. Entries
            // with an empty key are neither checked nor removed.
            if (value <= System.currentTimeMillis() / 1000) {
               if (fkey.exists()) {
                  AdFileUtil.deleteFile(fkey);
               }
               it.remove();
            } else {
               if (!fkey.exists()) {
                  it.remove();
               }
            }
         }
      }
      preference.saveDynamicAdDeadline(dyaDyaPathDeadline);
   }

   /**
    * Lookup table for appendHexByte, indexed by a 4-bit value from 0 to 15.
    */
   protected static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
   /**
    * Shared by every MD5 helper here; MessageDigest is not thread-safe, so every helper that uses
    * it is synchronized on the class.
    */
   protected static MessageDigest messagedigest = null;

   static {
      try {
         // Created once when the class loads. The helpers that share it rely on digest() resetting
         // it after each result.
         messagedigest = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException nsaex) {
         System.err.println(AdFileUtil.class.getName() + "初始化失败，MessageDigest不支持MD5Util");
         MJLogger.e("AdFileUtil", nsaex);
      }
   }

   /** * 生成字符串的md5校验值 *@param s *@return */

   public static String getMD5String(String s) {
      // The string is encoded with the platform default charset before hashing.
      return getMD5String(s.getBytes());
   }

   /** * 判断文件的md5校验码是否与一个已知的md5码相匹配 *@param file 要校验的文件 *@param md5Password 已知的md5校验码 *@return */
   public static synchronized boolean checkFilePassword(File file, String md5Password) {
      // An empty expected value is never a match. A failed read yields "", which cannot equal a
      // non-empty expected value, so it also gives false.
      if (TextUtils.isEmpty(md5Password)) {
         return false;
      }
      String s = getFileMD5String(file);
      return md5Password.equals(s);
   }

   /** * 生成文件的md5校验值，读取失败时返回空字符串 *@param file *@return */

   public static synchronized String getFileMD5String(File file) {
      InputStream fis = null;
      try {
         fis = new FileInputStream(file);
         byte[] buffer = new byte[1024];
         int numRead = 0;
         // Reads 1 KB at a time until read returns 0 or -1. The digest() call finishes the hash
         // and also resets the shared digest for the next caller.
         while ((numRead = fis.read(buffer)) > 0) {
            messagedigest.update(buffer, 0, numRead);
         }
         return bytesToHex(messagedigest.digest());
      } catch (IOException e) {
         MJLogger.e("AdFileUtil", e);
         return "";
      } finally {
         try {
            if (fis != null) {
               fis.close();
            }
         } catch (IOException e) {
            MJLogger.e("AdFileUtil", e);
         }
      }
   }

   /**
    * 获得文件的MD5值并通过回调返回
    * @param strMD5
    * @param callback
    */
   public static void getFileMD5(String strMD5,final GetHashCodeCallback callback){
      FileInputStream fileInputStream = null;
      try {
         File file = new File(strMD5);
         fileInputStream = new FileInputStream(file);
         // Maps the whole file read-only instead of reading it in chunks, and uses its own
         // MessageDigest, so this method takes no class lock.
         MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
         MessageDigest md5 = MessageDigest.getInstance("MD5");
         md5.update(byteBuffer);
         // Signum 1 keeps the number non-negative. toString() renders it in decimal with leading
         // zeros dropped, not in the hex form the other helpers produce.
         BigInteger bi = new BigInteger(1, md5.digest());
         callback.onHashResult(bi.toString());
      } catch (Exception e) {
         // Any failure, such as a missing file, is logged and the callback is not called.
         MJLogger.e("AdFileUtil", e);
      } finally {
         try {
            if(fileInputStream!=null){
               fileInputStream.close();
            }
         } catch (IOException e) {
            MJLogger.e("AdFileUtil", e);
         }
      }

   }


   private static String bytesToHex(byte[] bytes) {
      return bytesToHexRange(bytes, 0, bytes.length);
   }
   
   /** * 把字节数组指定范围转为十六进制字符串 */
   private static String bytesToHexRange(byte[] bytes, int start, int length) {
      // The capacity is two characters per byte.
      StringBuffer ret = new StringBuffer(length * 2);
      int end = start + length;
      for (int i = start; i < end; i++) {
         appendHexByte(bytes[i], ret);
      }
      return ret.toString();

   }

   private static void appendHexByte(byte b, StringBuffer buf) {
      // The high nibble is masked after the shift because the byte is sign-extended. For 0xAF
      // (-81), b >> 4 is -6, and & 0x0f turns that into 10, giving 'a'. b & 0x0f is 15, giving
      // 'f', so the output is "af".
      char h = hexDigits[(b >> 4) & 0x0f];
      char l = hexDigits[(b) & 0x0f];
      buf.append(h);
      buf.append(l);
   }

   /** * 生成md5校验值 *@param source *@return */

   public static synchronized String getMD5String(byte[] source) {
      String s = null;
      // update and digest run in one locked call, so the result covers only this source.
      messagedigest.update(source);
      s = bytesToHex(messagedigest.digest());
      return s;
   }

   public static void deleteFile(File file) {
      String logTag = "zdxcache";
      // A directory is emptied depth-first before it is deleted itself, because File.delete
      // removes only empty directories. Failures are only logged.
      if (file != null && file.exists()) { // 判断文件是否存在
         if (file.isFile()) { // 判断是否是文件
            boolean result = file.delete(); // 删除文件
            MJLogger.v(logTag, " 删除文件1  " + file.getPath() + "   result   " + result);

         } else if (file.isDirectory()) { // 否则如果它是一个目录
            File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
            if (files != null && files.length > 0) {
               for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                  deleteFile(files[i]); // 把每个文件用这个方法进行迭代
               }
            }
         }
         boolean result = file.delete(); // 删除文件夹
         MJLogger.v(logTag, " 删除文件2   " + file.getPath() + "   result   " + result);
      } else {
         MJLogger.v(logTag, " 文件不存在");
      }
   }

   public static boolean deleteFileForResult(File file) {
      String logTag = "zdxcache";
      if (file != null && file.exists()) { // 判断文件是否存在
         if (file.isFile()) { // 判断是否是文件
            boolean result = file.delete(); // 删除文件
            MJLogger.v(logTag, " 删除文件1  " + file.getPath() + "   result   " + result);
            // A single file reports the result of its own delete, as a directory does.
            return result;

         } else if (file.isDirectory()) { // 否则如果它是一个目录
            // Results for the children are ignored. A child that fails to delete leaves the
            // directory non-empty, so the directory's own delete returns false.
            File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
            if (files != null && files.length > 0) {
               for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                  deleteFileForResult(files[i]); // 把每个文件用这个方法进行迭代
               }
            }
         }
         boolean result = file.delete(); // 删除文件夹
         MJLogger.v(logTag, " 删除文件2   " + file.getPath() + "   result   " + result);
         return result;
      } else {
         MJLogger.v(logTag, " 文件不存在");
         return false;
      }
   }

   /***
    * 获得文件或目录中图片的数量
    * @param file
    * @return
    */
   public static int getFileCount(File file) {
      // Counts files whose paths end in lowercase ".png" or ".jpg", recursing into subdirectories.
      // Other extensions and uppercase suffixes count 0. Any exception is swallowed and the count
      // reached so far is returned.
      int count = 0;
      try {
         if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
               String filePath = file.getPath();
               if (!TextUtils.isEmpty(filePath) && (filePath.endsWith(".png") || filePath.endsWith(".jpg"))) {
                  return 1;
               }
               return 0;
            } else if (file.isDirectory()) { // 否则如果它是一个目录
               File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
               if (files != null && files.length != 0) {
                  int size = files.length;
                  for (int i = 0; i < size; i++) { // 遍历目录下所有的文件
                     File file1 = files[i];
                     if (file1 != null) {
                        if (file1.isFile() && (!TextUtils.isEmpty(file1.getPath()))) {
                           String file1Path = file1.getPath();
                           if (file1Path.endsWith(".png") || file1Path.endsWith(".jpg")) {
                              count++;
                           }
                        } else if (file1.isDirectory()) {
                           count += getFileCount(file1);
                        }
                     }
                  }
               }
            }

         }
      } catch (Exception e) {
      }
      return count;
   }
   
   public static synchronized boolean unZip(String inputFile, String outputDirectory, String dirName) throws IOException {
      // Empty arguments or a missing archive return false at once. Exceptions inside the main try
      // are logged or swallowed and also lead to false.
      if(TextUtils.isEmpty(inputFile) || TextUtils.isEmpty(outputDirectory)){
         return false;
      }
      File inputFile1 = new File(inputFile);
      if(!inputFile1.exists()){
         return false;
      }
      // 打开压缩文件
      ZipFile zipFile = null;
      try {
         zipFile = new ZipFile(inputFile);
         // 扫描zip file中的所有文件
         Enumeration<?> entries = zipFile.entries();
         // 如果输出目标目录(outputDirectory)不存在,则创建

         File file = new File(outputDirectory);
         if (!file.exists()) {
            file.mkdirs();
         }
         // mFirstName records the first entry only when that entry is a directory. i counts every
         // entry, rejected ones included, so a rejected first entry means nothing is renamed.
         String mFirstName = "";
         boolean hasError = false;
         int i = 0;
         // 循环扫描里面的文件
         while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.getName();
            // An entry whose canonical target falls outside outputDirectory, such as "../a.png",
            // is skipped and makes the call return false. The remaining entries are still
            // extracted.
            if (!isInsideDirectory(file, new File(outputDirectory + File.separator + name))) {
               MJLogger.v("zdxtag", " 解压条目路径无效 " + name);
               hasError = true;
               i++;
               continue;
            }

            // 如果zip中的是目录,则创建空目录
            if (entry.isDirectory()) {
               String untarDir = entry.getName();
               // Directory entry names end in '/', which is stripped here: "res/" becomes "res".
               untarDir = untarDir.substring(0, untarDir.length() - 1);
               File tarDirFile = new File(outputDirectory + File.separator + untarDir);
               if (!tarDirFile.exists()) {
                  tarDirFile.mkdirs();
               }
               // 仅当第一个条目是目录时记录下来，解压后重命名
               if (i == 0) {
                  mFirstName = tarDirFile.getPath();
               }

            } else {
               // Parent directories are created for both '\\' and '/' in the name, because an
               // archive need not list a directory entry before the files inside it.
               if (name.lastIndexOf("\\") != -1) { // 如果指定文件的目录不存在,则创建之.
                  File test = new File(outputDirectory + File.separator + name.substring(0, name.lastIndexOf("\\")));
                  if (!test.exists()) {
                     test.mkdirs();
                  }
               }
               if (name.lastIndexOf("/") != -1) {
                  File test = new File(outputDirectory + File.separator + name.substring(0, name.lastIndexOf("/")));
                  if (!test.exists()) {
                     test.mkdirs();
                  }
               }
               File targetFile = new File(outputDirectory + File.separator + entry.getName());
               InputStream is = null;
               FileOutputStream fos = null;
               try {
                  is = zipFile.getInputStream(entry);
                  // If copying an entry fails, the result is marked as failed and extraction moves
                  // on. Any partial file stays on disk.
                  fos = new FileOutputStream(targetFile);
                  int len = -1;
                  byte[] buf = new byte[1024];
                  while ((len = is.read(buf)) != -1) {
                     fos.write(buf, 0, len);
                  }
                  fos.flush();
               } catch (Exception e) {
                  e.printStackTrace();
                  MJLogger.v("zdxtag", " 解压出错异常 " + e.toString());
                  hasError = true;
               } finally {
                  if (is != null) {
                     try {
                        is.close();
                     } catch (IOException e) {
                     }
                  }
                  if (fos != null) {
                     try {
                        fos.close();
                     } catch (IOException e) {
                     }
                  }
               }
            }
            i++;
         }

         if (!TextUtils.isEmpty(mFirstName)) {
            File mFile = new File(mFirstName);
           
            // The first directory entry is renamed to outputDirectory/dirName. Whether renameTo
            // succeeds does not affect the return value.
            mFile.renameTo(new File(outputDirectory + "/" + dirName));
            
         }
         return !hasError;
      } catch (IOException e) {
         MJLogger.e("AdFileUtil", e);
      } catch (Throwable e) {
         // 其它异常同样视为解压失败
      } finally {
         if (zipFile != null) {
            try {
               zipFile.close();
            } catch (IOException e) {
               MJLogger.e("AdFileUtil", e);
            }
         }
      }
      // Reached only after an exception was caught above, once the finally block has closed the
      // archive.
      return false;
   } // zip解压缩结束

   private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
      // Canonical paths resolve ".." and symbolic links. The separator suffix stops a sibling such
      // as /data/out2 from matching the base /data/out.
      String basePath = baseDir.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
   }

   /**
    * Returns null for a missing file or a read error. Otherwise it returns the lines joined with
    * their line breaks removed, so an empty file gives "". Decoding uses the platform default
    * charset.
    */
   public static String parseLocalJson(String filePath) {
      File file = new File(filePath);
      if (!file.exists()) {
         return null;
      }
      String result = "";
      InputStreamReader inputStream = null;
      FileInputStream fileInputStream = null;
      BufferedReader bufferReader = null;
      try {
         fileInputStream = new FileInputStream(file);
         inputStream = new InputStreamReader(fileInputStream);
         bufferReader = new BufferedReader(inputStream);
         String str;
         while ((str = bufferReader.readLine()) != null) {
            result += str;
         }
      } catch (IOException e) {
         return null;
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               MJLogger.e("AdFileUtil", e);
            }
         }
         if (fileInputStream != null) {
            try {
               fileInputStream.close();
            } catch (IOException e) {
               MJLogger.e("AdFileUtil", e);
            }
         }
         if (bufferReader != null) {
            try {
               bufferReader.close();
            } catch (IOException e) {
               MJLogger.e("AdFileUtil", e);
            }
         }
      }
      return result;
   }
}
