package cn.pellera.android.app.util;

import java.math.BigDecimal;

/**
 * Get rid of scientific formula
 */
public class BigDecimalUtil {
    /**
     * Get rid of scientific formula
     */
    public static String convert(String data){
        BigDecimal bigDecimal = new BigDecimal(data);
        return bigDecimal.toPlainString();
    }
}
