/*
 * Row of a local LitePal table that stores a phone number, its password and two login flags;
 * AccountPresenter.login rewrites these flags after each successful login.
 */
package com.braviza.qualerix.account.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * @package com.braviza.qualerix.account.model
 */

public class AccountUserBean extends LitePalSupport {
    /**
     * unique allows at most one row per phone, which matches login updating an existing row by
     * phone before it would insert a new one.
     */
    @Column(unique = true)
    private String phone;
    @Column(nullable = false)
    private String password;
    @Column(nullable = false)
    private boolean isRecentlyLogin;
    /**
     * A new row saved by login leaves this at the boolean default, false.
     */
    @Column(nullable = false)
    private boolean isRemoteLogin;

    @Override
    public String toString() {
        return "AccountUserBean{" +
                "phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", isRecentlyLogin=" + isRecentlyLogin +
                ", isRemoteLogin=" + isRemoteLogin +
                '}';
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRecentlyLogin() {
        return isRecentlyLogin;
    }

    public void setRecentlyLogin(boolean recentlyLogin) {
        isRecentlyLogin = recentlyLogin;
    }

    public boolean isRemoteLogin() {
        return isRemoteLogin;
    }

    public void setRemoteLogin(boolean remoteLogin) {
        isRemoteLogin = remoteLogin;
    }
}
