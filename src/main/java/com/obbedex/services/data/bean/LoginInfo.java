/*
 * Serializable record of a signed-in account: account uid, name and token, game-side uid and
 * token, and flags for login state, mobile binding, password setup, registration and last password
 * sign-in. Callers fill it through setters, and convert() copies part of it into a MuMuLoginInfo.
 * A field that no setter has touched keeps its Java default: null for strings, zero for uid, false
 * for flags.
 */
package com.obbedex.services.data.bean;

import com.obbedex.services.external.MuMuLoginInfo;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private int uid;
    private String username;
    private String token;
    /**
     * Public and without accessors, and convert() does not copy it, so code that needs it must
     * read or write the field directly.
     */
    public String matrixToken;
    /**
     * Kept as a String apart from the int uid; convert() passes this one, not uid, as the result's
     * uid.
     */
    private String gameUid;
    private String gameToken;
    private boolean priorLogin;
    private boolean isLogin = false;
    private String mobile;
    private boolean bindMobile = false;
    private boolean setPsw = false;
    private boolean register = false;
    private boolean lastSignInWithPassword = false;

    public LoginInfo() {
        priorLogin = false;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isSetPsw() {
        return setPsw;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isLastSignInWithPassword() {
        return lastSignInWithPassword;
    }

    public void setLastSignInWithPassword(boolean lastSignInWithPassword) {
        this.lastSignInWithPassword = lastSignInWithPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isPriorLogin() {
        return priorLogin;
    }

    public void setPriorLogin(boolean priorLogin) {
        this.priorLogin = priorLogin;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    /**
     * Builds a new MuMuLoginInfo on each call, with code fixed at 0, username as nick name and
     * token as user token; uid, mobile, matrixToken, priorLogin, isLogin and
     * lastSignInWithPassword are not copied.
     */
    public MuMuLoginInfo convert() {
        MuMuLoginInfo loginInfo = new MuMuLoginInfo();
        loginInfo.setCode(0);
        loginInfo.setNickName(getUsername());
        loginInfo.setUid(getGameUid());
        loginInfo.setGameUserToken(getGameToken());
        loginInfo.setUserToken(getToken());
        loginInfo.setRegister(isRegister());
        loginInfo.setBindMobile(isBindMobile());
        loginInfo.setSetPsw(isSetPsw());
        return loginInfo;
    }
}
