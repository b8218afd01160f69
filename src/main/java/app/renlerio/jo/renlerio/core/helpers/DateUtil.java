/*
 * Converts date strings from one fixed pattern to another, or formats today or tomorrow, with
 * SimpleDateFormat objects built fresh inside each static method using the device's default locale
 * and time zone, so the methods share no state and can be called in any order. Parsing is lenient
 * by default, so out-of-range fields roll over instead of failing, and text after the matched
 * pattern is ignored. A parse failure prints its stack trace and yields null.
 */
package app.renlerio.jo.renlerio.core.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Turns year-month-day into day/month/year; a string with a trailing time part still parses,
     * because only its leading date is read.
     */
    public static String getDate(String formmatedDate) {
        try {
            String inputPattern = "yyyy-MM-dd";
            String outputPattern = "dd/MM/yyyy";

            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


            Calendar cal = Calendar.getInstance();

            cal.setTime(inputFormat.parse(formmatedDate));

            return outputFormat.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }


    public static String getDayDate(String day) {
        try {


            Date date = null;

            // Only a case-insensitive match of today picks the current date; any other word gives
            // tomorrow, and a null day throws inside the try and returns null.
            int compare = day.compareToIgnoreCase("today");

            if (compare == 0) {
                //means equal today
                date = new Date();
                String pattern = "MMM dd, yyyy";

                SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);
                return outputFormat.format(date);

            } else {
                Calendar cal = Calendar.getInstance();
                // Calendar.add carries past month and year ends, so on the last day of a month
                // this gives the first of the next.
                cal.add(Calendar.DAY_OF_YEAR, 1);

                date = cal.getTime();

                String pattern = "MMM dd, yyyy";

                SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);
                return outputFormat.format(date);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFullDateTime(String formmatedDate) {
        try {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            // hh is the 12-hour clock and the pattern has no am/pm field, so 09:00 and 21:00 both
            // print as 09:00:00.
            String outputPattern = "EE MMM dd hh:mm:ss";


            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


            Calendar cal = Calendar.getInstance();

            cal.setTime(inputFormat.parse(formmatedDate));

            return outputFormat.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getFullDateTimeHistory(String formmatedDate) {


        String parsedDate = "";
        // The quoted Z is matched as a literal letter, so the timestamp is read in the device's
        // time zone rather than as UTC, which can shift the printed day.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Date date = null;
        try {
            date = iso8601Format.parse(formmatedDate);
            String pattern = "MMM dd, yyyy";

            SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);
            parsedDate = outputFormat.format(date);
            System.out.println(parsedDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return parsedDate;
    }

    public static String getFullDate(String formmatedDate) {
        try {
            String inputPattern = "MM-dd-yyyy";
            // The input has no time, so the output always shows local midnight next to the zone
            // name.
            String outputPattern = "EE MMM dd hh:mm:ss z yyyy";


            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


            Calendar cal = Calendar.getInstance();

            cal.setTime(inputFormat.parse(formmatedDate));

            return outputFormat.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Only a date is read, so the time is the parsed day's local midnight, which hh prints as
     * 12:00:00.
     */
    public static String getTime(String formmatedDate) {
        try {
            String inputPattern = "MM-dd-yyyy";
            String outputPattern = "hh:mm:ss";


            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Calendar cal = Calendar.getInstance();

            cal.setTime(inputFormat.parse(formmatedDate));

            return outputFormat.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

}
