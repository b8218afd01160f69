/*
 * Provides shared keys for Intent extras, place-type strings and integer codes for the type extra.
 * Every field is public static and not final, so any code can reassign a value for the whole
 * process.
 */
package app.renlerio.jo.renlerio.core.configuration;

public class IntentsKeys {
    public static String MAIN_LAT = "map_lat";
    public static String MAIN_LONG = "map_long";
    /**
     * Receivers compare these codes by value, so each one must stay distinct.
     */
    public static  int changeNameType = 1;
    public static  int changetitleType = 2;
    public static  int changePhoneNumberType = 4;
    public static  int contactUsType = 5;

    public static String Goole = "Goole";
    public static String Type = "type";
    public static String store = "store";
    public static String food = "food";
    public static String gasStation = "gas_station";
    public static String atm = "atm";
    public static String school = "school";
    public static String cafe = "cafe";
    public static String restaurant = "restaurant";
    public static String hospital = "hospital";
    public static String USER_LOG_TYPE = "user_log_type";
    public static String REALTY_MODEL = "realty_model";
    public static String MAIN_REALTY_MODEL = "main_realty_model";
    public static String EXTRA_FILTER_MODEL = "extra_filter_model";

    public static String USER_MODEL = "user_model";

    public static String CITY_MODEL = "city_model";
}
