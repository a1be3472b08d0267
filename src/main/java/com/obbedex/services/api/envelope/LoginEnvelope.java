/*
 * Holds login results: user id, nickname, a ticket, several tokens, and flags for cancelable,
 * mobile binding, password set and registration. cancelable starts true and the other three flags
 * start false, so those are the values a caller sees unless something overrides them.
 * GameTokenEnvelope is a separate nested Envelope that repeats the game user id, the game and
 * matrix tokens, the ticket and cancelable, with the same keys and the same true default.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class LoginEnvelope extends Envelope {

    /**
     * The user id is an int, while the game user id below is a String, so the two cannot be
     * compared directly.
     */
    @Expose @SerializedName("user_id")
    public int uid;

    @Expose @SerializedName("nickname")
    public String nickName;

    @Expose @SerializedName("ticket")
    public String ticket;

    @Expose @SerializedName("user_token")
    public String userToken;

    @Expose @SerializedName("game_user_token")
    public String gameToken;

    @Expose @SerializedName("game_user_id")
    public String gameUid;

    @Expose @SerializedName("matrix_token")
    public String matrixToken;

    @Expose @SerializedName("cancelable")
    public boolean cancelable = true;

    @Expose @SerializedName("is_bind_mobile")
    public boolean bindMobile = false;

    @Expose @SerializedName("is_set_psw")
    public boolean setPsw = false;

    @Expose @SerializedName("is_register")
    public boolean register = false;

    /**
     * Static and extends Envelope itself, so it can stand alone without a LoginEnvelope around it.
     */
    public static class GameTokenEnvelope extends Envelope{

        @Expose @SerializedName("game_user_id")
        public String gameUid;

        @Expose @SerializedName("game_user_token")
        public String gameToken;

        @Expose @SerializedName("matrix_token")
        public String matrixToken;

        @Expose @SerializedName("ticket")
        public String ticket;

        @Expose @SerializedName("cancelable")
        public boolean cancelable = true;
    }
}
