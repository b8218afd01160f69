/*
 * Holds the server addresses; the active one is read from LongTermManager once, when the class
 * loads, and SERVER_URL_LIVE prefixes it with https.
 */
package app.renlerio.jo.renlerio.core.configuration;

import app.renlerio.jo.renlerio.core.mangers.LongTermManager;

public class Config {
    // Server
    public static final String
            STAGING_SERVER_ADDRESS = "api-staging.example/user",
            ONLINE_SERVER_ADDRESS = "api.example/user",
            SERVER_ADDRESS = LongTermManager.getInstance().getServerMainAddress(),
            SERVER_URL_LIVE = "https://" + Config.SERVER_ADDRESS

    ;
}
