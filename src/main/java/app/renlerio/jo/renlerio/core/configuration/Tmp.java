/*
 * Holds canned server replies as string constants, each written as JSON text that a caller parses
 * into its own model objects. The class has no methods and no instance state, so the constants are
 * shared, unchangeable, and need no call order. The payloads reuse a few shapes: a city entry, an
 * image_model with id, image and file_path, a user/owner pair, and the realty type codes 0 and 500
 * to 507. Some payloads quote every key while others leave keys bare, so the reader used must
 * accept both.
 */
package app.renlerio.jo.renlerio.core.configuration;

// Sample JSON responses used as mock data.
public class Tmp{


    /**
     * A status-200 acknowledgement with a message string. Callers reading it should check status
     * rather than the wording of msg.
     */
    public static final  String addImagesId ="{\"status\":200,\"msg\":\"Realty Is Added\"}";

    /**
     * An array of three review entries whose keys are unquoted, so strict JSON parsers reject it
     * and only a lenient reader accepts it. created_date is a ten-digit string rather than a
     * number. rating is an integer on what looks like a 1 to 5 scale (values 5, 3, 5). Key order
     * differs in the last entry, which JSON object mapping ignores.
     */
    public static final  String allRatings ="[{image_model:{id:2,image:\"https://goo.gl/EY5rDj\",file_path:null},user_name:\"Lee Carter\",review:\"This is an amazing home i rely like evrey thing about it and this is it\",created_date:\"1507321818\",rating:5},"+"{image_model:{id:3,image:\"https://goo.gl/ks31dF\",file_path:null},user_name:\"Kim Dale\",review:\"All that was not that good and i do\",created_date:\"1507321818\",rating:3},"+"{image_model:{id:4,image:\"https://goo.gl/ACwJe9\",file_path:null},user_name:\"Ray Moss\",created_date:\"1507321818\",rating:5,review:\"good i liked it\"}]";

    /**
     * Sixteen city entries with city_id running 1 to 16 in order. Latitude and longitude are
     * strings, so they must be parsed before any distance math. The string starts with a space,
     * which JSON parsers skip as whitespace.
     */
    public static final  String cityArrayList = " [{  \"city_id\":1,  \"city_name\":\"عمان\",  \"latitude\":\"31.9584928\",  \"longitude\":\"36.1095972\"}," +
            "{  \"city_id\":2,  \"city_name\":\"اربد\",  \"latitude\":\"32.5368563\",  \"longitude\":\"35.8838699\"}," +
            "{  \"city_id\":3,  \"city_name\":\"الزرقاء\",  \"latitude\":\"32.0577812\",  \"longitude\":\"36.096742\"}," +
            "{  \"city_id\":4,  \"city_name\":\"البلقاء\",  \"latitude\":\"32.035877\",  \"longitude\":\"35.7293582\"}," +
            "{  \"city_id\":5,  \"city_name\":\"مادبا\",  \"latitude\":\"31.7172358\",  \"longitude\":\"35.7925013\"}," +
            "{  \"city_id\":6,  \"city_name\":\"المفرق\",  \"latitude\":\"32.3343725\",  \"longitude\":\"36.2122517\"}," +
            "{  \"city_id\":7,  \"city_name\":\"العقبه\",  \"latitude\":\"30.1925955\",  \"longitude\":\"35.7263808\"}," +
            "{  \"city_id\":8,  \"city_name\":\"جرش\",  \"latitude\":\"32.2750365\",  \"longitude\":\"35.896618\"}," +
            "{  \"city_id\":9,  \"city_name\":\"الكرك\",  \"latitude\":\"31.1853992\",  \"longitude\":\"35.7046259\"}," +
            "{  \"city_id\":10,  \"city_name\":\"عجلون\",  \"latitude\":\"32.3324943\",  \"longitude\":\"35.7535451\"}," +
            "{  \"city_id\":11,  \"city_name\":\"معان\",  \"latitude\":\"30.2025651\",  \"longitude\":\"35.7311843\"}," +
            "{  \"city_id\":12,  \"city_name\":\"الرمثا\",  \"latitude\":\"32.5552222\",  \"longitude\":\"36.0319618\"}," +
            "{  \"city_id\":13,  \"city_name\":\"الطفيله\",  \"latitude\":\"30.8317639\",  \"longitude\":\"35.6245201\"}," +
            "{  \"city_id\":14,  \"city_name\":\"سحاب\",  \"latitude\":\"32.0208802\",  \"longitude\":\"36.0530819\"}," +
            "{  \"city_id\":15,  \"city_name\":\"الغور\",  \"latitude\":\"31.0289405\",  \"longitude\":\"35.4877103\"}," +
            "{  \"city_id\":16,  \"city_name\":\"البحر الميت\",  \"latitude\":\"31.7171709\",  \"longitude\":\"35.5931693\"}]";

    /**
     * Success reply with user_id and auth_key both as integers. Its content is identical to
     * loginUsers.
     */
    public static final  String createUser ="{\"status\":200,\"user_id\":1,\"auth_key\":1}";
    /**
     * Same shape as createUser but with status 300 and no auth_key. This lets a caller exercise
     * the non-200 branch, where auth_key must be treated as absent rather than zero.
     */
    public static final String createUserss = "{\"status\":300,\"user_id\":1}";
    /**
     * Carries only a status code, so success is judged on status alone.
     */
    public static final  String forgotPassword ="{\"status\":200}";
    /**
     * A key/value list mapping "1" to "4" onto rent period labels. Keys are strings and the JSON
     * keys are unquoted. It is private, unlike the other constants.
     */
    private static final String getTimesForRent = "[{key:\"1\",value:\"يوم\"},{key:\"2\",value:\"اسبوع\"},{key:\"3\",value:\"شهر\"},{key:\"4\",value:\"سنه\"}]";
    public static final  String loginUsers ="{\"status\":200,\"user_id\":1,\"auth_key\":1}";
    /**
     * Nine category cards. The first has id 0 for "All", and the rest have ids 500 to 507,
     * matching the type codes in typeRealtyModel. type repeats name except for id 506, where it is
     * null, so code keyed on type must handle null. categoryType is null everywhere, and every
     * entry shares one image_model with id 2.
     */
    public static final  String mainRealtyModel = "[ {  \"id\":0,  \"name\":\"All\",  \"categoryType\":null, \"type\":\"All\", \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":500,  \"name\":\"Apartments\", \"categoryType\":null,  \"type\":\"Apartments\", \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":501, \"name\":\"Villas\", \"categoryType\":null, \"type\":\"Villas\",  \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":502, \"name\":\"Rooms For Accommodation\", \"categoryType\":null, \"type\":\"Rooms For Accommodation\", \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":503, \"name\":\"Commercial Buildings\",  \"categoryType\":null,   \"type\":\"Commercial Buildings\", \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":504,  \"name\":\"Buildings\", \"categoryType\":null, \"type\":\"Buildings\",  \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"}  }," +
            "{ \"id\":505, \"name\":\"Farms Land\", \"categoryType\":null, \"type\":\"Farms Land\",  \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":506, \"name\":\"Chalets Resorts\", \"categoryType\":null,  \"type\":null,  \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }," +
            "{ \"id\":507, \"name\":\"Other Real Estate\", \"categoryType\":null, \"type\":\"Other Real Estate\",  \"image_model\":{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"} }]";



    /**
     * Two short listings (realty_id 3 and 5) for list views. category_type and type are numeric
     * codes held in strings, for example type "500" matches the Apartments code in
     * typeRealtyModelENG. city_model has the same shape as the cityArrayList entries, but with an
     * English city_name.
     */
    public static final  String miniRealtyModel = " [{ \"realty_id\":3," +
            "\"title\":\"عقار للبيع\"," +
            "\"description\":\"للبيع بسعر مغري جدا جدا\", \"latitude\":\"31.8357604\", \"longitude\":\"35.9476308\", \"city_model\":{  \"city_id\":1,  \"city_name\":\"Amman\",  \"latitude\":\"31.9584928\",  \"longitude\":\"36.1095972\"}," +
            "\"image_models\":[{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"}]," +
            "\"category_type\": \"2\"," +
            "\"type\": \"500\"}," +
            "{\"realty_id\":5," +
            "\"title\":\"شقه للاجار \"," +
            "\"description\":\"شقق للاجار اسعار مغريه\", " +
            "\"latitude\":\"31.9584928\", " +
            "\"longitude\":\"35.9476308\"," +
            "\"city_model\":{  \"city_id\":1,  \"city_name\":\"Amman\",  \"latitude\":\"31.9584928\",  \"longitude\":\"36.1095972\"}," +
            "\"image_models\":[{ \"id\":2,\"image\":\"http://3arabon.com/wp-content/uploads/2016/08/20140517_102439.jpg\",\"file_path\":\"filea\"}]," +
            "\"category_type\":\"1\"," +
            "\"type\":\"500\"}]";
    /**
     * Only a `"owner_model":{...}` member, not a complete JSON document. It must be wrapped in
     * braces or spliced into an object before parsing. Its image_model has no file_path key, so
     * that field stays unset after mapping.
     */
    public static final  String ownerModel = "\"owner_model\":" +
            "{\"owner_id\" :2," +
            "\"owner_latitude\":\"31.8357604\"," +
            "\"owner_longitude\":\"35.9476308\"," +
            "\"owner_name\":\"demo owner\"," +
            "\"image_model\":{\"id\":33,\"image\":null}," +
            "\"owner_description\":\"this is the most good locations for you user\"," +
            "\"owner_title\":\"locations for you\"," +
            "\"owner_phone_number\":\"0790000002\"," +
            "\"owner_email\":null}";


    /**
     * One full listing. category_type and type here are words ("Rent", "Apartments") instead of
     * the numeric codes used in miniRealtyModel. things_we_offer is a single comma-joined string,
     * so showing it as items requires splitting on commas. Numbers such as price, rooms and space
     * are strings. The nested user_model contains owner_model, and the closing three braces end
     * the owner, the user and the realty in that order.
     */
    public static final  String realtyModel = "{ \"realty_id\":4, " +
            "\"city_model\":{  \"city_id\":1,  \"city_name\":\"Amman\",  \"latitude\":\"31.9367566\",  \"longitude\":\"35.9409697\"  },  \"category_type\":\"Rent\",  " +
            "\"type\":\"Apartments\",  \"rooms\":\"3\",  \"bathrooms\":\"4\",  \"barking\":\"Inside\",\"furnishings\":\"yes\",  \"advantage_description\":\"\",  " +
            "\"price\":\"2330\",  \"space\":\"20000\",  \"space_meter\":\"M\",  \"latitude\":\"31.9584928\",  \"longitude\":\"36.1095972\",  " +
            "\"building_age\":\"1 - 5 Years\",  \"description\":\"description\",\"floorsNumber\":\"4\",  \"land_for\":\"farm\",  \"dedicated_to\":\"nothing\",  \"timeForRent\":\"12\",  " +
            "\"building_type\":\"commercial\",  \"title\":\"عقار في منطقه الصويفيه ممتاز\",  \"parking_type\":\"inside\",  \"things_we_offer\":\"انترنت,مطبخ,مصعد,صاله رياضه,ساتلايت,درابزين درج,تدفئه,مسبح\"," +
            "  \"created_date\":\"1507321818\",  " +
            "\"image_models\":[{\"id\":3,\"image\":\"http://www.celebrityhomes.eu/wp-content/uploads/2016/06/Inside-Heidi-Klum-House-an-Italian-Style-Villa-3.jpg\",\"file_path\":\"file\" },{ \"id\":2,\"image\":\"https://i.ytimg.com/vi/_lbjOejMEDM/maxresdefault.jpg\",\"file_path\":\"filea\"}], " +
            "\"user_model\":{\"reg_id\":\"42siaudw8e238e02j030e30340f2xg8j2c\"," +
            "\"device_id\":\"32dw2d322\"," +
            "\"user_id\":1," +
            "\"user_name\":\"demo user\"," +
            "\"user_email\":null," +
            "\"phone_number\":\"0790000001\"," +
            "\"user_password\":\"1234\"," +
            "\"owner_model\":"+"{\"owner_id\" :2," +
            "\"owner_latitude\":\"31.8357604\"," +
            "\"owner_longitude\":\"35.9476308\"," +
            "\"owner_name\":\"demo owner\"," +
            "\"image_model\":{\"id\":33,\"image\":null,\"file_path\":\"file\"}," +
            "\"owner_description\":\"this is the most good locations for you user\"," +
            "\"owner_title\":\"locations for you\"," +
            "\"owner_phone_number\":\"0790000002\"," +
            "\"owner_email\":null}}}";


    /**
     * Status-only reply, the same content as forgotPassword.
     */
    public static final  String removeImage ="{\"status\":200}";
    /**
     * A user object with the same fields as realtyModel's user_model, plus its own image_model (id
     * 32). Neither image_model in it has file_path, so mapping leaves that field unset for both.
     */
    public static final  String sendVer ="{\"reg_id\":\"42siaudw8e238e02j030e30340f2xg8j2c\", " +
            "\"device_id\":\"32dw2d322\",  " +
            "\"user_id\":1,  \"user_name\":\"demo user\",  " +
            "\"user_email\":null,  \"phone_number\":\"0790000001\"," +
            "\"user_password\":\"1234\"," +
            "\"image_model\":{\"id\":32,\"image\":null}, \"owner_model\":{\"owner_id\" :2," +
            "\"owner_latitude\":\"31.8357604\"," +
            "\"owner_longitude\":\"35.9476308\"," +
            "\"owner_name\":\"demo owner\"," +
            "\"image_model\":{\"id\":33,\"image\":null}," +
            "\"owner_description\":\"this is the most good locations for you user\"," +
            "\"owner_title\":\"locations for you\"," +
            "\"owner_phone_number\":\"0790000002\"," +
            "\"owner_email\":null}}";

    /**
     * Nine type entries with codes "0" and "500" to "507" as strings, using Arabic labels. Keys
     * are unquoted, so a lenient reader is needed.
     */
    public static final  String typeRealtyModel ="[{type:\"0\",name:\"الكل\"},{type:\"500\",name:\"شقق سكنية\"},{type:\"501\",name:\"فلل وقصور\"},{type:\"502\",name:\"غرف للسكن\"},{type:\"503\",name:\"المباني التجارية\"},{" +
            "type:\"504\",name:\"عمارات\"},{type:\"505\",name:\"مزارع أراضي\"},{type:\"506\",name:\"شاليهات\"},{type:\"507\",name:\"عقارات اخرى\"}]";

    /**
     * The same nine codes with English labels. These names are written without spaces or with
     * underscores, so they do not match mainRealtyModel's names text-for-text. Lookups between the
     * two should go by code, not by name.
     */
    public static final  String typeRealtyModelENG ="[{type:\"0\",name:\"All\"},{type:\"500\",name:\"Apartments\"},{type:\"501\",name:\"Villas\"},{type:\"502\",name:\"RoomsForAccommodation\"},{type:\"503\",name:\"Commercial_buildings\"},{" +
            "type:\"504\",name:\"Buildings\"},{type:\"505\",name:\"FarmsLand\"},{type:\"506\",name:\"ChaletsResorts\"},{type:\"507\",name:\"OtherRealEstate\"}]";








}
