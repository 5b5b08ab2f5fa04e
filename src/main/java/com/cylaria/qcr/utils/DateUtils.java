/*
 * Formats millisecond timestamps as text through SimpleDateFormat with the Chinese locale, and
 * getFileDate feeds File.lastModified into formatDate, returning "1970-01-01" when the path does
 * not exist.
 */
package com.cylaria.qcr.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

  public static String formatTime(long date, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
    return format.format(new Date(date));
  }

  public static String formatDate(long date) {
    return formatTime(date, "yyyy-MM-dd");
  }

  public static String getFileDate(String path) {
    File file = new File(path);
    if (file.exists()) {
      return formatDate(file.lastModified());
    } else return "1970-01-01";
  }
}
