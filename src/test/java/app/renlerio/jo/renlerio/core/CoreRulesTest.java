/*
 * Checks rules in core through direct calls under Robolectric, without any screen. One test stores
 * settings on the LongTermManager singleton and expects them back after setContext; the others
 * build query strings with RequestsUrls.concat, turn Volley errors into messages with
 * Operator.parseVolleyError, decode UTF-8 bodies through the three custom request classes, and
 * carry an order model through a Parcel and a stock model out of a cursor. The helpers parse and
 * error build the Volley responses these checks feed in.
 */
package app.renlerio.jo.renlerio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.Parcel;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.CustomJsonArrayRequest;
import app.renlerio.jo.renlerio.core.communicator.CustomRequest;
import app.renlerio.jo.renlerio.core.communicator.CustomStringRequest;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.MainFullNavigationFurModel;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderDetailsMainModel;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.KeyValueModel;

/** Rules in core/ that every job rests on: stored settings, query strings, error messages, response text, models. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void setUp() {
        // RequestsUrls extends Config, which reads the stored address once: point it at the stub first.
        StubbedApp.server();
    }

    @Test
    public void storedSettingsSurviveReload() {
        // All writes and reads go through the one shared instance, so values set here are the ones
        // read back after the reload below.
        LongTermManager manager = LongTermManager.getInstance();
        manager.setAuthToken("token-1");
        manager.setLanguage("ar");
        manager.setUserModel(new UserModel("790000001"));
        // Setting a user model is what turns the manager out of guest mode; this check comes
        // before the reload so a failure after it points at storage, not at the setters.
        assertTrue(!manager.isGuest());
        // The stored API address already points at the local stub server chosen in setUp.
        assertTrue(manager.getCurrentApi().startsWith("https://localhost:"));

        // Calling setContext again stands for the reload; each check below expects the value set
        // above to come back, and the user still not to be a guest.
        manager.setContext(RuntimeEnvironment.getApplication());

        assertEquals("token-1", manager.getAuthToken());
        assertEquals("ar", manager.getLanguage());
        assertEquals("790000001", manager.getUserModel().getPhoneNumber());
        assertTrue(!manager.isGuest());
    }

    @Test
    public void queryStringKeepsOrderAndDropsMissingValues() {
        // Worked example: of four pairs, lat (null) and long (the text "null") are dropped, while
        // both day pairs stay in their given order, giving day=today&day=tomorrow.
        ArrayList<KeyValueModel> params = new ArrayList<>(Arrays.asList(new KeyValueModel("day", "today"),
                new KeyValueModel("lat", null), new KeyValueModel("long", "null"), new KeyValueModel("day", "tomorrow")));
        assertEquals("https://h/x?day=today&day=tomorrow", RequestsUrls.concat("https://h/x", params));
        // An empty list still yields the separator, so callers always get a URL ending in "?".
        assertEquals("https://h/x?", RequestsUrls.concat("https://h/x", new ArrayList<KeyValueModel>()));
    }

    @Test
    public void errorBodyBecomesTheMessage() {
        // A string under "error" becomes the message as it is.
        assertEquals("User not verified.", Operator.parseVolleyError(error("{\"error\":\"User not verified.\"}")).getMessage());
        // An array under "error" is not joined into one sentence; the message is the array's JSON
        // text.
        assertEquals("[\"Phone number has already been taken\"]",
                Operator.parseVolleyError(error("{\"error\":[\"Phone number has already been taken\"]}")).getMessage());
        // The fallback text comes from the app's own error_happend string resource.
        String generic = RuntimeEnvironment.getApplication().getString(R.string.error_happend);
        // Both a null error and a body that is not JSON fall back to that generic text.
        assertEquals(generic, Operator.parseVolleyError(null).getMessage());
        assertEquals(generic, Operator.parseVolleyError(error("<html>bad gateway</html>")).getMessage());
    }

    @Test
    public void bodiesWithoutCharsetReadAsUtf8() throws Exception {
        // The header list is empty, so no charset is given; Volley's HttpHeaderParser would then
        // use ISO-8859-1 and split é into two characters, and the test expects each custom request
        // to read UTF-8 instead.
        NetworkResponse response = new NetworkResponse(200, "[\"Café\"]".getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>());
        assertEquals("[\"Café\"]", parse(new CustomStringRequest("https://h/x", null, null, null, Request.Method.GET), response));
        assertEquals("Café", ((JSONArray) parse(new CustomJsonArrayRequest(Request.Method.GET, "https://h/x", null, null, null, null), response)).getString(0));
        response = new NetworkResponse(200, "{\"name\":\"Café\"}".getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>());
        assertEquals("Café", ((JSONObject) parse(new CustomRequest("https://h/x", null, null, null, Request.Method.GET), response)).getString("name"));
    }

    @Test
    public void modelsKeepTheirDataThroughParcelAndCursor() {
        // The two empty objects under order_itmes still count as two items after the round trip.
        OrderDetailsMainModel order = new Gson().fromJson("{\"status\":\"ok\",\"dataObject\":{\"success\":1,\"message\":\"done\","
                + "\"OrderInformation\":{\"order_itmes\":[{},{}]}}}", OrderDetailsMainModel.class);
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing leaves the position at the end, where reading
        // would find nothing.
        parcel.setDataPosition(0);
        OrderDetailsMainModel back = OrderDetailsMainModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Integer.valueOf(1), back.getDataObject().getSuccess());
        assertEquals("done", back.getDataObject().getMessage());
        assertEquals(2, back.getDataObject().getOrderInformation().getOrderItmes().size());

        // The column names carry no meaning here; the test expects getInStock to give the eleventh
        // value, 5.
        MatrixCursor cursor = new MatrixCursor(new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k"});
        cursor.addRow(new Object[]{"", "", "7", "", "Apples", "", "", "", "", "1", "5"});
        cursor.moveToFirst();
        assertEquals("5", new MainFullNavigationFurModel(cursor).getInStock());
    }

    private static Object parse(Request<?> request, NetworkResponse response) throws Exception {
        // parseNetworkResponse is protected in Volley's Request, so it is reached by reflection;
        // invoking the Request method still runs the subclass override.
        Method parse = Request.class.getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
        parse.setAccessible(true);
        return ((Response<?>) parse.invoke(request, response)).result;
    }

    private static VolleyError error(String body) {
        // Status 422 with the given body and no headers, the kind of reply parseVolleyError reads
        // the error text from.
        return new VolleyError(new NetworkResponse(422, body.getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>()));
    }
}
