/*
 * Serves the stub API in memory: the constructor indexes the seed catalogue into maps and records
 * an image colour under prefixed keys such as "item-" plus the id, and answer() turns a request's
 * method and path into a route and dispatches it. A path of two segments under one of the BY_ID
 * collections becomes "collection/:id", so "DELETE /saved_locations/7" reaches the route "DELETE
 * /saved_locations/:id" with id "7". Handlers throw ApiError, which answer() turns into an
 * {"error": ...} body with that status. Users, sessions, orders, favourites, locations and
 * requests share one id counter, and answer() and sentPin() lock the same Shop. A user signs up,
 * verifies with the PIN that sentPin() reveals, then logs in for the token that the logged-in
 * paths need; a password reset runs forgot_password, then the PIN confirmation for a token, then
 * reset_password.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The shop behind the stub server (see {@link StubServer}, which stands in for the app's shop API
 * server): the catalogue read from seed.json, and in memory the users, their sessions, PINs, saved
 * locations, favourite items and recipes, orders and item requests. Each path the app's operators
 * call has its logic here; names come in the language of the Locale header ("en" or "ar"), ids are
 * strings, prices are JOD as numeric strings, and an error is {"error": "..."} with a 4xx status.
 */
final class Shop {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final Random RANDOM = new Random();
    private static final Duration PIN_VALIDITY = Duration.ofMinutes(30);
    private static final Set<String> PAYMENT_METHODS = Set.of("cash_on_delivery", "credit_card_on_delivery");
    /** Collections whose second path segment is a record id. */
    private static final Set<String> BY_ID = Set.of("user_favorite_items", "user_favorite_recipes", "saved_locations",
            "orders", "recipes", "featured_groups");

    record Request(String method, String path, Map<String, String> query, Map<String, String> form, JsonObject json,
                   String token, String locale) {
        String lang() {
            return "ar".equalsIgnoreCase(locale) ? "ar" : "en";
        }

        /** A form field, or a member of the JSON body. */
        String param(String name) {
            if (json == null)
                return form.get(name);
            JsonElement value = json.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    record Answer(int status, JsonElement body) {
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final JsonElement message;

        ApiError(int status, String message) {
            this(status, GSON.toJsonTree(message));
        }

        ApiError(int status, JsonElement message) {
            super(message.toString());
            this.status = status;
            this.message = message;
        }
    }

    private static final class User {
        String id, firstName, email, phoneNumber, password, facebookToken, regId;
        boolean verified;
        String pin, resetPin, resetToken;
        Instant pinAt, resetPinAt;
    }

    private static final class Location {
        String id, userId, name, streetName, building, lat, lon;
    }

    /** A user's favourite item or recipe. */
    private record Favorite(String id, String userId, String targetId) {
    }

    private record Order(String id, String userId, String createdAt, String day, LocalDate date, String fromTime,
                         String toTime, String paymentMethod, String comment, String lat, String lon,
                         Map<String, Integer> lines, BigDecimal subTotal, BigDecimal fee) {
    }

    private record ItemRequest(String id, String userId, String name, String brand, String note) {
    }

    // catalogue, from seed.json
    private final String base;
    private final JsonObject delivery;
    private final Map<String, JsonObject> brands = new LinkedHashMap<>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, String> parentOf = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, String> categoryOf = new HashMap<>();
    private final Map<String, Integer> sold = new HashMap<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final Map<String, JsonObject> featuredGroups = new LinkedHashMap<>();
    private final Map<String, JsonObject> recipeGroups = new LinkedHashMap<>();
    private final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    private final Map<String, String> groupOf = new HashMap<>();
    private final Map<String, String> imageColors = new HashMap<>();

    // state
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Location> locations = new ArrayList<>();
    private final List<Favorite> favoriteItems = new ArrayList<>();
    private final List<Favorite> favoriteRecipes = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<ItemRequest> itemRequests = new ArrayList<>();
    /** The PIN last sent by SMS to each phone number. */
    private final Map<String, String> smsPins = new HashMap<>();
    private int lastId;

    Shop(JsonObject seed, String base) {
        this.base = base;
        delivery = seed.getAsJsonObject("delivery");
        for (JsonElement brand : seed.getAsJsonArray("brands"))
            brands.put(id(brand.getAsJsonObject()), brand.getAsJsonObject());
        for (JsonElement element : seed.getAsJsonArray("categories")) {
            JsonObject main = element.getAsJsonObject();
            categories.put(id(main), main);
            imageColors.put("category-" + id(main), text(main, "color"));
            for (JsonElement subElement : main.getAsJsonArray("sub_categories")) {
                JsonObject sub = subElement.getAsJsonObject();
                categories.put(id(sub), sub);
                parentOf.put(id(sub), id(main));
                imageColors.put("category-" + id(sub), text(sub, "color"));
                for (JsonElement itemElement : sub.getAsJsonArray("items")) {
                    JsonObject item = itemElement.getAsJsonObject();
                    items.put(id(item), item);
                    categoryOf.put(id(item), id(sub));
                    sold.put(id(item), item.get("sold").getAsInt());
                    imageColors.put("item-" + id(item), text(item, "color"));
                }
            }
        }
        for (JsonElement banner : seed.getAsJsonArray("banners")) {
            banners.add(banner.getAsJsonObject());
            imageColors.put("banner-" + id(banner.getAsJsonObject()), text(banner.getAsJsonObject(), "color"));
        }
        for (JsonElement group : seed.getAsJsonArray("featured_groups")) {
            featuredGroups.put(id(group.getAsJsonObject()), group.getAsJsonObject());
            imageColors.put("featured-group-" + id(group.getAsJsonObject()), text(group.getAsJsonObject(), "color"));
        }
        for (JsonElement element : seed.getAsJsonArray("recipe_groups")) {
            JsonObject group = element.getAsJsonObject();
            recipeGroups.put(id(group), group);
            imageColors.put("recipe-group-" + id(group), text(group, "color"));
            for (JsonElement recipe : group.getAsJsonArray("recipes")) {
                recipes.put(id(recipe.getAsJsonObject()), recipe.getAsJsonObject());
                groupOf.put(id(recipe.getAsJsonObject()), id(group));
                imageColors.put("recipe-" + id(recipe.getAsJsonObject()), text(recipe.getAsJsonObject(), "color"));
            }
        }
    }

    /** The colour of a catalogue image such as "item-101", or null when there is no such image. */
    String imageColor(String name) {
        return imageColors.get(name);
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    synchronized Answer answer(Request r) {
        String[] segments = r.path().replaceAll("^/+|/+$", "").split("/+");
        String id = segments.length == 2 && BY_ID.contains(segments[0]) ? segments[1] : null;
        String route = r.method() + " /" + (id != null ? segments[0] + "/:id" : String.join("/", segments));
        try {
            return switch (route) {
                case "POST /user_sessions" -> logIn(r);
                case "POST /user_sessions/create_facebook_user_session" -> logInWithFacebook(r);
                case "PUT /user_sessions" -> updateSession(r);
                case "DELETE /user_sessions" -> logOut(r);
                case "POST /users" -> signUp(r);
                case "POST /facebook_users" -> signUpWithFacebook(r);
                case "PUT /users/verify" -> verify(r);
                case "PUT /users" -> updateUser(r);
                case "POST /forgot_passwords/forgot_password" -> forgotPassword(r);
                case "PUT /forgot_passwords/confirm_forgot_password_with_pin" -> confirmPin(r);
                case "PUT /forgot_passwords/reset_password" -> resetPassword(r);
                case "GET /categories" -> categories(r);
                case "GET /items" -> items(r);
                case "GET /banner_items" -> banners(r);
                case "GET /featured_groups" -> featuredGroups(r);
                case "GET /featured_groups/:id" -> featuredGroup(r, id);
                case "GET /user_favorite_items" -> ok(favoriteItemsOf(user(r), r.lang()));
                case "POST /user_favorite_items" -> addFavoriteItem(r);
                case "DELETE /user_favorite_items/:id" -> removeFavoriteItem(r, id);
                case "GET /available_times" -> availableTimes(r);
                case "POST /orders" -> placeOrder(r);
                case "GET /orders" -> orders(r);
                case "GET /orders/:id" -> order(r, id);
                case "GET /saved_locations" -> savedLocations(r);
                case "POST /saved_locations" -> saveLocation(r, null);
                case "PUT /saved_locations/:id" -> saveLocation(r, id);
                case "DELETE /saved_locations/:id" -> deleteLocation(r, id);
                case "POST /item_requests" -> requestItem(r);
                case "GET /recipe_groups" -> recipeGroups(r);
                case "GET /recipes" -> recipes(r);
                case "GET /recipes/:id" -> ok(recipeJson(find(recipes, id, "Recipe not found."), r.lang(), userOrNull(r)));
                case "GET /user_favorite_recipes" -> favoriteRecipes(r);
                case "POST /user_favorite_recipes" -> addFavoriteRecipe(r);
                case "DELETE /user_favorite_recipes/:id" -> removeFavoriteRecipe(r, id);
                default -> throw new ApiError(404, "No such path: " + route);
            };
        } catch (ApiError e) {
            JsonObject body = new JsonObject();
            body.add("error", e.message);
            return new Answer(e.status, body);
        }
    }

    // ---------------------------------------------------------------- sessions

    private Answer logIn(Request r) {
        User user = byPhone(r.param("phone_number"));
        if (user == null || user.password == null || !user.password.equals(r.param("password")))
            throw new ApiError(401, "Invalid Phone Number or Password.");
        if (!user.verified)
            throw new ApiError(403, "User not verified.");
        return new Answer(201, session(user, r.param("reg_id")));
    }

    /** The Facebook token stands for the Facebook account: Facebook's servers can't be reached to resolve it. */
    private Answer logInWithFacebook(Request r) {
        String facebookToken = required(r, "facebook_auth_token");
        User user = users.values().stream().filter(u -> facebookToken.equals(u.facebookToken)).findFirst().orElse(null);
        if (user == null)
            throw new ApiError(404, "You need to sign up first.");
        if (!user.verified)
            throw new ApiError(403, "Facebook user not verified.");
        return new Answer(201, session(user, r.param("reg_id")));
    }

    private JsonObject session(User user, String regId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        if (regId != null)
            user.regId = regId;
        JsonObject answer = userJson(user);
        answer.addProperty("auth_token", token);
        return answer;
    }

    private Answer updateSession(Request r) {
        user(r).regId = required(r, "reg_id");
        return message("Notification token updated.");
    }

    private Answer logOut(Request r) {
        if (sessions.remove(String.valueOf(r.token())) == null)
            throw new ApiError(401, "Please log in first.");
        return message("Logged out successfully.");
    }

    // ---------------------------------------------------------------- users and PINs

    private Answer signUp(Request r) {
        String phone = newPhone(r);
        String name = required(r, "first_name");
        String password = required(r, "password");
        User user = newUser(phone);
        user.firstName = name;
        user.password = password;
        return new Answer(201, userJson(user));
    }

    private Answer signUpWithFacebook(Request r) {
        String phone = newPhone(r);
        String facebookToken = required(r, "facebook_auth_token");
        if (users.values().stream().anyMatch(u -> facebookToken.equals(u.facebookToken)))
            throw new ApiError(422, messages("Facebook account has already been taken"));
        User user = newUser(phone);
        // the name would come from Facebook, which can't be reached
        user.firstName = "";
        user.facebookToken = facebookToken;
        return new Answer(201, userJson(user));
    }

    /** A valid phone number no account has yet. */
    private String newPhone(Request r) {
        String phone = required(r, "phone_number");
        if (!phone.matches("7\\d{8}"))
            throw new ApiError(422, messages("Phone number is invalid"));
        if (byPhone(phone) != null)
            throw new ApiError(422, messages("Phone number has already been taken"));
        return phone;
    }

    /** An unverified user, with the PIN "sent" to the phone. */
    private User newUser(String phone) {
        User user = new User();
        user.id = newId();
        user.phoneNumber = phone;
        user.pin = sendPin(phone);
        user.pinAt = Instant.now();
        users.put(user.id, user);
        return user;
    }

    private Answer verify(Request r) {
        User user = existing(required(r, "phone_number"));
        if (user.verified)
            throw new ApiError(422, "User already verified.");
        checkPin(user.pin, user.pinAt, r.param("pin"));
        user.verified = true;
        user.pin = null;
        return message("User verified successfully.");
    }

    private Answer updateUser(Request r) {
        User user = user(r);
        String name = r.param("first_name"), email = r.param("email"), password = r.param("password");
        if (password != null && user.password != null && !user.password.equals(r.param("old_password")))
            throw new ApiError(422, "Old password is wrong.");
        if (name != null)
            user.firstName = required(r, "first_name");
        if (email != null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new ApiError(422, "Email is invalid.");
            user.email = email;
        }
        if (password != null)
            user.password = required(r, "password");
        return ok(userJson(user));
    }

    private Answer forgotPassword(Request r) {
        User user = existing(required(r, "mobile_number"));
        user.resetPin = sendPin(user.phoneNumber);
        user.resetPinAt = Instant.now();
        user.resetToken = null;
        return message("PIN code sent to phone number. Valid for 30 minutes only.");
    }

    private Answer confirmPin(Request r) {
        User user = existing(required(r, "mobile_number"));
        checkPin(user.resetPin, user.resetPinAt, r.param("pin"));
        user.resetPin = null;
        user.resetToken = UUID.randomUUID().toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("token", user.resetToken);
        return ok(answer);
    }

    private Answer resetPassword(Request r) {
        User user = existing(required(r, "mobile_number"));
        if (user.resetToken == null || !user.resetToken.equals(r.param("token")))
            throw new ApiError(422, "Invalid password reset token.");
        user.password = required(r, "password");
        user.resetToken = null;
        return message("Password updated succesfully.");
    }

    /** A new four-digit PIN, "sent" by SMS to the phone. */
    private String sendPin(String phone) {
        String pin = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000));
        smsPins.put(phone, pin);
        return pin;
    }

    /** The PIN last sent to this phone number: the SMS its owner receives. */
    synchronized String sentPin(String phone) {
        return smsPins.get(phone);
    }

    private static void checkPin(String issued, Instant issuedAt, String given) {
        if (issued == null)
            throw new ApiError(422, "No PIN code was sent to this phone number.");
        if (Instant.now().isAfter(issuedAt.plus(PIN_VALIDITY)))
            throw new ApiError(422, "PIN code expired.");
        if (!issued.equals(given))
            throw new ApiError(422, "Invalid PIN code.");
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phoneNumber.equals(phone)).findFirst().orElse(null);
    }

    private User existing(String phone) {
        User user = byPhone(phone);
        if (user == null)
            throw new ApiError(404, "Phone number not found.");
        return user;
    }

    /** The user of the session whose token came as Authorization. */
    private User user(Request r) {
        User user = userOrNull(r);
        if (user == null)
            throw new ApiError(401, "Please log in first.");
        return user;
    }

    private User userOrNull(Request r) {
        return r.token() == null ? null : sessions.get(r.token());
    }

    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("first_name", user.firstName);
        json.addProperty("last_name", (String) null);
        json.addProperty("email", user.email);
        json.addProperty("phone_prefix", "962");
        json.addProperty("phone_number", user.phoneNumber);
        return json;
    }

    // ---------------------------------------------------------------- catalogue

    /** The main categories with their sub-categories, or with ?parent_id= the sub-categories of one. */
    private Answer categories(Request r) {
        String parentId = r.query().get("parent_id");
        JsonArray answer = new JsonArray();
        if (parentId != null) {
            find(categories, parentId, "Category not found.");
            parentOf.forEach((sub, main) -> {
                if (main.equals(parentId))
                    answer.add(categoryJson(sub, r.lang()));
            });
        } else {
            for (String id : categories.keySet()) {
                if (parentOf.containsKey(id))
                    continue;
                JsonObject main = categoryJson(id, r.lang());
                JsonArray subs = new JsonArray();
                parentOf.forEach((sub, parent) -> {
                    if (parent.equals(id))
                        subs.add(categoryJson(sub, r.lang()));
                });
                main.add("category_main_subs", subs);
                answer.add(main);
            }
        }
        return ok(answer);
    }

    private JsonObject categoryJson(String id, String lang) {
        JsonObject json = named(categories.get(id), lang);
        json.add("image", image("category-" + id));
        json.addProperty("item_view_type", 0);
        return json;
    }

    /**
     * Items of a category (?category_id=, a main category takes in its sub-categories), of a brand
     * (?brand_id=), whose name contains a text (?search=, matched in the text's language), or the
     * best sellers (?best_seller=true); disabled items are listed, marked enabled false, except
     * among the best sellers.
     */
    private Answer items(Request r) {
        Map<String, String> q = r.query();
        List<String> found = new ArrayList<>(items.keySet());
        if (q.containsKey("category_id")) {
            String category = q.get("category_id");
            find(categories, category, "Category not found.");
            found.removeIf(id -> !category.equals(categoryOf.get(id)) && !category.equals(parentOf.get(categoryOf.get(id))));
        } else if (q.containsKey("brand_id")) {
            found.removeIf(id -> !q.get("brand_id").equals(text(items.get(id), "brand_id")));
        } else if (q.containsKey("search")) {
            found.removeIf(nameContains(q.get("search")).negate());
        } else if ("true".equals(q.get("best_seller"))) {
            found.removeIf(id -> !enabled(id) || sold.get(id) == 0);
            found.sort(Comparator.comparing((String id) -> sold.get(id)).reversed());
            found = found.subList(0, Math.min(10, found.size()));
        }
        return ok(itemsJson(found, r.lang(), userOrNull(r)));
    }

    /** Whether an item's name holds the text, compared in Arabic when the text has Arabic letters. */
    private Predicate<String> nameContains(String text) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        String lang = wanted.matches(".*[\\u0600-\\u06FF].*") ? "ar" : "en";
        return id -> !wanted.isEmpty() && localized(items.get(id), "name", lang).toLowerCase(Locale.ROOT).contains(wanted);
    }

    private JsonArray itemsJson(List<String> ids, String lang, User user) {
        JsonArray json = new JsonArray();
        for (String id : ids)
            json.add(itemJson(id, lang, user));
        return json;
    }

    private JsonObject itemJson(String id, String lang, User user) {
        JsonObject item = items.get(id);
        JsonObject json = named(item, lang);
        json.addProperty("price", text(item, "price"));
        json.addProperty("image", imageUrl("item-" + id));
        String description = localized(item, "description", lang);
        json.addProperty("description", description);
        json.addProperty("short_description", description.replaceFirst("(?<=[.؛])\\s.*$", ""));
        json.addProperty("sku", text(item, "sku"));
        json.addProperty("brand_id", text(item, "brand_id"));
        json.add("brand", named(brands.get(text(item, "brand_id")), lang));
        json.addProperty("user_favorite_item", favoriteId(favoriteItems, user, id));
        json.addProperty("enabled", enabled(id));
        return json;
    }

    private boolean enabled(String itemId) {
        return items.get(itemId).get("enabled").getAsBoolean();
    }

    private Answer banners(Request r) {
        JsonArray answer = new JsonArray();
        for (JsonObject banner : banners) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id(banner));
            json.addProperty("title", localized(banner, "title", r.lang()));
            json.add("image", image("banner-" + id(banner)));
            answer.add(json);
        }
        return ok(answer);
    }

    private Answer featuredGroups(Request r) {
        JsonArray answer = new JsonArray();
        for (String id : featuredGroups.keySet())
            answer.add(featuredGroupJson(id, r.lang()));
        return ok(answer);
    }

    private Answer featuredGroup(Request r, String id) {
        find(featuredGroups, id, "Featured group not found.");
        JsonObject json = featuredGroupJson(id, r.lang());
        List<String> ids = new ArrayList<>();
        featuredGroups.get(id).getAsJsonArray("item_ids").forEach(itemId -> ids.add(itemId.getAsString()));
        json.add("items", itemsJson(ids, r.lang(), userOrNull(r)));
        return ok(json);
    }

    private JsonObject featuredGroupJson(String id, String lang) {
        JsonObject json = named(featuredGroups.get(id), lang);
        json.add("image", image("featured-group-" + id));
        json.addProperty("item_view_type", 0);
        return json;
    }

    // ---------------------------------------------------------------- favourite items

    private Answer addFavoriteItem(Request r) {
        User user = user(r);
        String itemId = required(r, "item_id");
        find(items, itemId, "Item not found.");
        if (favoriteId(favoriteItems, user, itemId) != null)
            return ok(itemJson(itemId, r.lang(), user));
        favoriteItems.add(new Favorite(newId(), user.id, itemId));
        return new Answer(201, itemJson(itemId, r.lang(), user));
    }

    private Answer removeFavoriteItem(Request r, String id) {
        User user = user(r);
        favoriteItems.remove(ownFavorite(favoriteItems, user, id));
        JsonObject answer = new JsonObject();
        answer.add("user_favorite_items", favoriteItemsOf(user, r.lang()));
        return ok(answer);
    }

    /** The user's favourite records, each {"id": ..., "item": {...}}. */
    private JsonArray favoriteItemsOf(User user, String lang) {
        JsonArray json = new JsonArray();
        for (Favorite favorite : favoriteItems) {
            if (!favorite.userId().equals(user.id))
                continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("id", favorite.id());
            entry.add("item", itemJson(favorite.targetId(), lang, user));
            json.add(entry);
        }
        return json;
    }

    private static String favoriteId(List<Favorite> favorites, User user, String targetId) {
        if (user == null)
            return null;
        return favorites.stream().filter(f -> f.userId().equals(user.id) && f.targetId().equals(targetId))
                .map(Favorite::id).findFirst().orElse(null);
    }

    private static Favorite ownFavorite(List<Favorite> favorites, User user, String id) {
        return favorites.stream().filter(f -> f.id().equals(id) && f.userId().equals(user.id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "Favourite not found."));
    }

    // ---------------------------------------------------------------- delivery and orders

    /** The day's slots not yet fully booked, each priced with the delivery fee for the total. */
    private Answer availableTimes(Request r) {
        String day = r.query().get("day");
        LocalDate date = deliveryDate(day);
        number(r.query().get("lat"), "lat");
        number(r.query().get("long"), "long");
        String fee = deliveryFee(number(r.query().get("total_cost"), "total_cost")).toPlainString();
        JsonArray answer = new JsonArray();
        for (JsonElement slot : delivery.getAsJsonObject("slots").getAsJsonArray(day)) {
            String from = slot.getAsJsonArray().get(0).getAsString(), to = slot.getAsJsonArray().get(1).getAsString();
            if (booked(date, from) >= delivery.get("slot_capacity").getAsInt())
                continue;
            JsonObject json = new JsonObject();
            json.addProperty("day", day);
            json.addProperty("from_time", from);
            json.addProperty("to_time", to);
            json.addProperty("price", fee);
            answer.add(json);
        }
        return ok(answer);
    }

    /**
     * Places an order from the cart the app sends as JSON: order_items [{item_id, quantity}], the
     * slot (day, from_time, to_time), payment_method, comment, and saved_location_id or lat/long.
     * The server prices it from the catalogue.
     */
    private Answer placeOrder(Request r) {
        User user = user(r);
        JsonElement lines = r.json() == null ? null : r.json().get("order_items");
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().isEmpty())
            throw new ApiError(422, "Your cart is empty.");
        Map<String, Integer> quantities = new LinkedHashMap<>();
        List<String> unavailable = new ArrayList<>();
        for (JsonElement element : lines.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            String itemId = text(line, "item_id");
            find(items, itemId, "Item not found.");
            int quantity = line.has("quantity") ? line.get("quantity").getAsInt() : 0;
            if (quantity < 1)
                throw new ApiError(422, "Quantity must be at least 1.");
            if (!enabled(itemId))
                unavailable.add(localized(items.get(itemId), "name", r.lang()));
            quantities.merge(itemId, quantity, Integer::sum);
        }
        if (!unavailable.isEmpty())
            throw new ApiError(422, "Some items are no longer available: " + String.join(", ", unavailable) + ".");

        String day = required(r, "day");
        LocalDate date = deliveryDate(day);
        String from = required(r, "from_time"), to = required(r, "to_time");
        boolean offered = false;
        for (JsonElement slot : delivery.getAsJsonObject("slots").getAsJsonArray(day))
            offered |= slot.getAsJsonArray().get(0).getAsString().equals(from) && slot.getAsJsonArray().get(1).getAsString().equals(to);
        if (!offered)
            throw new ApiError(422, "This delivery time is not available.");
        if (booked(date, from) >= delivery.get("slot_capacity").getAsInt())
            throw new ApiError(422, "This delivery time is fully booked.");
        String payment = required(r, "payment_method");
        if (!PAYMENT_METHODS.contains(payment))
            throw new ApiError(422, "Unknown payment method.");

        String lat, lon;
        String locationId = r.param("saved_location_id");
        if (locationId != null) {
            Location location = ownLocation(user, locationId);
            lat = location.lat;
            lon = location.lon;
        } else {
            lat = number(r.param("lat"), "lat").toPlainString();
            lon = number(r.param("long"), "long").toPlainString();
        }

        BigDecimal subTotal = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> line : quantities.entrySet())
            subTotal = subTotal.add(new BigDecimal(text(items.get(line.getKey()), "price")).multiply(BigDecimal.valueOf(line.getValue())));
        Order order = new Order(newId(), user.id, LocalDateTime.now().format(CREATED_AT), day, date, from, to, payment,
                r.param("comment"), lat, lon, quantities, subTotal.setScale(2, RoundingMode.HALF_UP), deliveryFee(subTotal));
        orders.add(order);
        quantities.forEach((itemId, quantity) -> sold.merge(itemId, quantity, Integer::sum));
        return new Answer(201, orderJson(order, r.lang(), false));
    }

    /** The user's orders, newest first. */
    private Answer orders(Request r) {
        User user = user(r);
        JsonArray answer = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).userId().equals(user.id))
                answer.add(orderJson(orders.get(i), r.lang(), false));
        return ok(answer);
    }

    private Answer order(Request r, String id) {
        User user = user(r);
        Order order = orders.stream().filter(o -> o.id().equals(id) && o.userId().equals(user.id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "Order not found."));
        return ok(orderJson(order, r.lang(), true));
    }

    /** An order; "price" is its delivery fee, as in an available time. */
    private JsonObject orderJson(Order order, String lang, boolean withItems) {
        JsonObject json = new JsonObject();
        json.addProperty("id", order.id());
        json.addProperty("created_at", order.createdAt());
        json.addProperty("day", order.day());
        json.addProperty("delivery_date", order.date().toString());
        json.addProperty("from_time", order.fromTime());
        json.addProperty("to_time", order.toTime());
        json.addProperty("price", order.fee().toPlainString());
        json.addProperty("payment_method", order.paymentMethod());
        json.addProperty("comment", order.comment());
        json.addProperty("sub_total", order.subTotal().toPlainString());
        json.addProperty("total_cost", order.subTotal().add(order.fee()).toPlainString());
        json.addProperty("status", "placed");
        if (withItems) {
            JsonArray lines = new JsonArray();
            order.lines().forEach((itemId, quantity) -> {
                JsonObject item = itemJson(itemId, lang, null);
                item.addProperty("counter", quantity);
                lines.add(item);
            });
            json.add("order_items", lines);
        }
        return json;
    }

    /** "today" or "tomorrow" as a date. */
    private LocalDate deliveryDate(String day) {
        if ("today".equals(day))
            return LocalDate.now();
        if ("tomorrow".equals(day))
            return LocalDate.now().plusDays(1);
        throw new ApiError(422, "Delivery day must be today or tomorrow.");
    }

    private long booked(LocalDate date, String fromTime) {
        return orders.stream().filter(o -> o.date().equals(date) && o.fromTime().equals(fromTime)).count();
    }

    private BigDecimal deliveryFee(BigDecimal total) {
        boolean free = total.compareTo(new BigDecimal(text(delivery, "free_over"))) >= 0;
        return new BigDecimal(free ? "0" : text(delivery, "fee")).setScale(2, RoundingMode.HALF_UP);
    }

    // ---------------------------------------------------------------- saved locations and item requests

    private Answer savedLocations(Request r) {
        User user = user(r);
        JsonArray answer = new JsonArray();
        for (Location location : locations)
            if (location.userId.equals(user.id))
                answer.add(locationJson(location));
        return ok(answer);
    }

    /** Creates a location (id null) or updates one of the user's. */
    private Answer saveLocation(Request r, String id) {
        User user = user(r);
        Location location = id == null ? new Location() : ownLocation(user, id);
        String name = required(r, "name"), street = required(r, "street_name"), building = required(r, "building");
        location.lat = number(r.param("lat"), "lat").toPlainString();
        location.lon = number(r.param("lon"), "lon").toPlainString();
        location.name = name;
        location.streetName = street;
        location.building = building;
        if (id != null)
            return ok(locationJson(location));
        location.id = newId();
        location.userId = user.id;
        locations.add(location);
        return new Answer(201, locationJson(location));
    }

    private Answer deleteLocation(Request r, String id) {
        Location location = ownLocation(user(r), id);
        locations.remove(location);
        return ok(locationJson(location));
    }

    private Location ownLocation(User user, String id) {
        return locations.stream().filter(l -> l.id.equals(id) && l.userId.equals(user.id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "Location not found."));
    }

    private static JsonObject locationJson(Location location) {
        JsonObject json = new JsonObject();
        json.addProperty("id", location.id);
        json.addProperty("name", location.name);
        json.addProperty("street_name", location.streetName);
        json.addProperty("building", location.building);
        json.addProperty("lat", location.lat);
        json.addProperty("lon", location.lon);
        return json;
    }

    /** Files the request; the answer lists the enabled items whose name already holds the requested one. */
    private Answer requestItem(Request r) {
        User user = user(r);
        String name = required(r, "name");
        itemRequests.add(new ItemRequest(newId(), user.id, name, r.param("brand"), r.param("note")));
        List<String> matches = new ArrayList<>(items.keySet());
        matches.removeIf(nameContains(name).negate().or(id -> !enabled(id)));
        return new Answer(201, itemsJson(matches, r.lang(), user));
    }

    // ---------------------------------------------------------------- recipes

    private Answer recipeGroups(Request r) {
        JsonArray answer = new JsonArray();
        for (String id : recipeGroups.keySet()) {
            JsonObject json = named(recipeGroups.get(id), r.lang());
            json.add("image", image("recipe-group-" + id));
            answer.add(json);
        }
        return ok(answer);
    }

    /** All recipes, or with ?recipe_group_id= those of one group. */
    private Answer recipes(Request r) {
        String groupId = r.query().get("recipe_group_id");
        if (groupId != null)
            find(recipeGroups, groupId, "Recipe group not found.");
        JsonArray answer = new JsonArray();
        for (String id : recipes.keySet())
            if (groupId == null || groupId.equals(groupOf.get(id)))
                answer.add(recipeInfoJson(id, r.lang(), userOrNull(r)));
        return ok(answer);
    }

    private Answer favoriteRecipes(Request r) {
        User user = user(r);
        JsonArray answer = new JsonArray();
        for (Favorite favorite : favoriteRecipes)
            if (favorite.userId().equals(user.id))
                answer.add(recipeInfoJson(favorite.targetId(), r.lang(), user));
        return ok(answer);
    }

    private Answer addFavoriteRecipe(Request r) {
        User user = user(r);
        String recipeId = required(r, "recipe_id");
        JsonObject recipe = find(recipes, recipeId, "Recipe not found.");
        if (favoriteId(favoriteRecipes, user, recipeId) != null)
            return ok(recipeJson(recipe, r.lang(), user));
        favoriteRecipes.add(new Favorite(newId(), user.id, recipeId));
        return new Answer(201, recipeJson(recipe, r.lang(), user));
    }

    private Answer removeFavoriteRecipe(Request r, String id) {
        User user = user(r);
        Favorite favorite = ownFavorite(favoriteRecipes, user, id);
        favoriteRecipes.remove(favorite);
        return ok(recipeJson(recipes.get(favorite.targetId()), r.lang(), user));
    }

    private JsonObject recipeInfoJson(String id, String lang, User user) {
        JsonObject json = named(recipes.get(id), lang);
        json.add("image", image("recipe-" + id));
        json.addProperty("user_favorite_item", favoriteId(favoriteRecipes, user, id));
        return json;
    }

    /** A recipe with its details and items, each {"count": "2", "item": {...}}. */
    private JsonObject recipeJson(JsonObject recipe, String lang, User user) {
        JsonObject json = recipeInfoJson(id(recipe), lang, user);
        json.addProperty("description", localized(recipe, "description", lang));
        for (String key : new String[]{"cooking_time", "preparation_time", "servings"})
            json.add(key, recipe.get(key));
        JsonArray recipeItems = new JsonArray();
        for (JsonElement element : recipe.getAsJsonArray("items")) {
            JsonObject recipeItem = new JsonObject();
            recipeItem.addProperty("count", text(element.getAsJsonObject(), "count"));
            recipeItem.add("item", itemJson(text(element.getAsJsonObject(), "item_id"), lang, user));
            recipeItems.add(recipeItem);
        }
        json.add("recipe_items", recipeItems);
        return json;
    }

    // ---------------------------------------------------------------- helpers

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static Answer message(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return ok(json);
    }

    /** Validation messages as a list, e.g. ["Phone number has already been taken"]. */
    private static JsonArray messages(String message) {
        JsonArray json = new JsonArray();
        json.add(message);
        return json;
    }

    private static String required(Request r, String name) {
        String value = r.param(name);
        if (value == null || value.isBlank()) {
            String label = name.replace('_', ' ');
            throw new ApiError(422, Character.toUpperCase(label.charAt(0)) + label.substring(1) + " can't be blank.");
        }
        return value.trim();
    }

    private static BigDecimal number(String value, String name) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw new ApiError(422, name + " must be a number.");
        }
    }

    private static <T> T find(Map<String, T> records, String id, String notFound) {
        T record = id == null ? null : records.get(id);
        if (record == null)
            throw new ApiError(404, notFound);
        return record;
    }

    private static String id(JsonObject record) {
        return text(record, "id");
    }

    private static String text(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A seed text given as {"en": ..., "ar": ...}. */
    private static String localized(JsonObject record, String key, String lang) {
        JsonObject texts = record.getAsJsonObject(key);
        return texts.has(lang) ? texts.get(lang).getAsString() : texts.get("en").getAsString();
    }

    /** {"id": ..., "name": ...} in the given language. */
    private static JsonObject named(JsonObject record, String lang) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id(record));
        json.addProperty("name", localized(record, "name", lang));
        return json;
    }

    private String imageUrl(String name) {
        return base + "/images/" + name + ".png";
    }

    private JsonObject image(String name) {
        JsonObject json = new JsonObject();
        json.addProperty("image_url", imageUrl(name));
        return json;
    }
}
