/*
 * Converts values in seconds since the epoch into whole days and into yyyyMMdd numbers.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static long toDays(long value){
        try {
            // Integer division by 86400 seconds truncates: 172800 gives 2 and 90000 gives 1.
            return value / (60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static long toDateNumber(long value){
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            // Seconds become milliseconds, are formatted in the default time zone and parsed back;
            // 0 gives 19700101 when that zone is UTC.
            return Long.parseLong(sf.format(new Date(value*1000)));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
