/*
 * A plain mutable holder for one login result: a status code and message, the user's uid and nick
 * name, two tokens, and three account flags. Every field starts at its Java default (0, null or
 * false) until its setter runs, so a failed login can carry only a code and message.
 */
package com.obbedex.services.external;

/**
 * Login result handed to the game.
 */
public class MuMuLoginInfo {
    private int code;
    private String msg;
    private String uid;
    private String nickName;
    /**
     * Kept apart from userToken; each has its own getter and setter, and the class never copies
     * one into the other.
     */
    private String gameUserToken;
    private String userToken;
    /**
     * These three flags have setters only, so outside code can fill them but cannot read them back
     * through this class.
     */
    private boolean register;
    private boolean bindMobile;
    private boolean setPsw;

    public int getCode() {
        return code;
    }

    /**
     * Any int is stored as given; no range check limits it to the codes MuMuLoginCallback
     * documents.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGameUserToken() {
        return gameUserToken;
    }

    public void setGameUserToken(String gameUserToken) {
        this.gameUserToken = gameUserToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }
}
