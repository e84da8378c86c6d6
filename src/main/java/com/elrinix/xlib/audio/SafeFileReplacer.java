/*
 * Returns true only when both the backup move and the replacing move succeed. For dstName "a.wav",
 * the backup is "a.wav.tmp".
 */
package com.elrinix.xlib.audio;

import java.io.File;

import com.evnofen.aimusic.utils.FileUtils;

/**
 * 文件安全替换
 *
 * 将目标文件移动为备份；
 * 将新文件重命名成目标文件；
 * 删除备份文件；
 * 替换失败时恢复备份。
 */
public class SafeFileReplacer {

  public static boolean replaceFile(String newName, String dstName) {

    boolean result = false;
    String tmpName = dstName + ".tmp";

    /*
     * 1. 保存目标文件的备份
     */
    File oldFile = new File(dstName);   // 原文件
    // If this move reports failure, nothing else is tried and false is returned.
    boolean backedUp = FileUtils.moveFile(oldFile, tmpName);

    if (backedUp) {
      /*
       * 2. 使用新文件替换源文件，并删除备份文件
       */
      // 新文件替换源版本
      File newFile = new File(newName);
      boolean replaced = FileUtils.moveFile(newFile, dstName);
      if (replaced) {
        result = true;
        // The result stays true whatever the delete returns.
        FileUtils.deleteFile(tmpName);
      } else {
        // 失败，换回老的源文件
        FileUtils.moveFile(new File(tmpName), dstName);
      }
    }

    return result;
  }
}
