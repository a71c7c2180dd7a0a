/*
 * Carries the result of an SMS or open-id login: the accounts tied to the login, the issued token,
 * and whether the server treated it as a new user. It is a plain Serializable holder whose
 * toString also prints each account and the token through their own toString.
 */
package com.melnotia.maimai.login.bean;

import java.io.Serializable;
import java.util.List;

public class LoginResultBean implements Serializable {

    List<LoginAccountBean> users;
    LoginTokenBean token;
    boolean newUser;
    public LoginTokenBean getToken() {
        return token;
    }

    public List<LoginAccountBean> getUsers() {
        return users;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setToken(LoginTokenBean token) {
        this.token = token;
    }

    public void setUsers(List<LoginAccountBean> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "LoginResultBean{" +
                "users=" + users +
                ", token=" + token +
                ", newUser=" + newUser +
                '}';
    }
}
