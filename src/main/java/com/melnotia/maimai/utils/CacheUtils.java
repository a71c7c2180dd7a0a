/*
 * Measures and clears the app's internal and external cache directories. Both entry points walk
 * the internal cache, and they walk the external cache only when external storage is mounted.
 * deleteRecursive and sizeOf recurse depth-first, and formatSize turns the byte total into a short
 * string ending in K, M, GB or TB.
 */
package com.melnotia.maimai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**清除本应用内部缓存(/data/data/com.xxx.xxx/cache) *
     * @param context
     */
    public static void clearCache(Context context) {
        // Removes each cache directory itself along with its contents.
        deleteRecursive(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**获取cache目录总大小 *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getCacheSize(Context context) throws Exception {
        long totalSize = 0;
        totalSize += sizeOf(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            totalSize += sizeOf(context.getExternalCacheDir());
        }
        return formatSize(totalSize);
    }

    /**
     * Children are deleted before their parent because File.delete removes only empty directories;
     * the first failure stops the walk and returns false, leaving the remaining entries in place.
     */
    private static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir != null && dir.delete();
    }

    /**计算所占空间大小 *
     * @param file
     * @return
     * @throws Exception
     */
    public static long sizeOf(File file) throws Exception {
        // Sums file lengths recursively; listFiles returns null for a plain file or an unreadable
        // directory, and the resulting exception is caught, so such input contributes 0 or
        // whatever was summed so far.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + sizeOf(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**格式化单位 *
     * @param size
     * @return
     */
    public static String formatSize(double size) {
        // Divides by 1024 at each step and rounds half-up to two decimals: 1536 bytes give
        // "1.50K", 5242880 give "5.00M", and anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes the rounding work on the printed decimal text of
            // the double rather than on its exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
