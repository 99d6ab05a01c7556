/*
 * Formats counts as short text, either abbreviated to whole thousands or millions with a K or M
 * suffix, or grouped by thousands with the default locale's separator. The String forms parse
 * first and return an empty string on bad input unless debug mode is on.
 */
package com.jalderio.android.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class jaldeRioNumberConversion {

	private static boolean debugEnabled = UtilsLogger.debugEnabled;

    private static final NumberFormat decimalFormat = new DecimalFormat(",###");
    
    public static String convertString(String count){
        try{
            long newValue = Long.parseLong(count);
            
            return abbreviate(newValue);
        }catch (Exception e) {
            // Rethrows the NumberFormatException so bad input surfaces while debugging.
            if(debugEnabled) throw e;
            
            return "";
        }
    }
    
    public static String convertLong(long count){
        return abbreviate(count);
    }
    
    public static String convertLongDotType(long count){
        return decimalFormat.format(count);
    }
    
    public static String convertStringDotType(String count){
        
        try{
            long newValue = Long.parseLong(count);
            
            return convertLongDotType(newValue);
        }catch (Exception e) {
            if(debugEnabled) throw e;
            
            return "";
        }
        
    }
    
    /**
     * Division truncates, so 1,250,000 gives "1M" and 1,999 gives "1K"; values up to 999,
     * negatives included, print unchanged, so -5000 gives "-5000".
     */
    private static String abbreviate(long count) {
    	String retString = "";
        if (count > 999999) {
            long newValue = count / 1000000;
            retString = String.format("%d", newValue)+"M";
        }else if(count > 999){
            long newValue = count / 1000; 
            retString = String.format("%d", newValue)+"K";   
        }else{
        	retString = String.format("%d", count);
        }
        return retString;
    }
}
