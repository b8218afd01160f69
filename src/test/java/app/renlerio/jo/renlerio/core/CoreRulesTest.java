package app.renlerio.jo.renlerio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.KeyValueModel;

/** Rules in core/ that every job rests on: stored settings, query strings, error messages. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void setUp() {
        // RequestsUrls extends Config, which reads the stored address once: point it at the stub first.
        StubbedApp.server();
    }

    @Test
    public void storedSettingsSurviveReload() {
        LongTermManager manager = LongTermManager.getInstance();
        manager.setAuthToken("token-1");
        manager.setLanguage("ar");
        manager.setUserModel(new UserModel("790000001"));

        manager.setContext(RuntimeEnvironment.getApplication());

        assertEquals("token-1", manager.getAuthToken());
        assertEquals("ar", manager.getLanguage());
        assertEquals("790000001", manager.getUserModel().getPhoneNumber());
        assertTrue(!manager.isGuest());
    }

    @Test
    public void queryStringKeepsOrderAndDropsMissingValues() {
        ArrayList<KeyValueModel> params = new ArrayList<>(Arrays.asList(new KeyValueModel("day", "today"),
                new KeyValueModel("lat", null), new KeyValueModel("long", "null"), new KeyValueModel("day", "tomorrow")));
        assertEquals("https://h/x?day=today&day=tomorrow", RequestsUrls.concat("https://h/x", params));
        assertEquals("https://h/x?", RequestsUrls.concat("https://h/x", new ArrayList<KeyValueModel>()));
    }

    @Test
    public void errorBodyBecomesTheMessage() {
        assertEquals("User not verified.", Operator.parseVolleyError(error("{\"error\":\"User not verified.\"}")).getMessage());
        assertEquals("[\"Phone number has already been taken\"]",
                Operator.parseVolleyError(error("{\"error\":[\"Phone number has already been taken\"]}")).getMessage());
        String generic = RuntimeEnvironment.getApplication().getString(R.string.error_happend);
        assertEquals(generic, Operator.parseVolleyError(null).getMessage());
        assertEquals(generic, Operator.parseVolleyError(error("<html>bad gateway</html>")).getMessage());
    }

    private static VolleyError error(String body) {
        return new VolleyError(new NetworkResponse(422, body.getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>()));
    }
}
