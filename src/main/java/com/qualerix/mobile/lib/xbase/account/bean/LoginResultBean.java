package com.qualerix.mobile.lib.xbase.account.bean;

import android.text.TextUtils;
import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;

@Getter
public class LoginResultBean extends BaseBean {
    private String user_id;
    private String access_token;
    private String refresh_token;
    private long expires_in;

    /**
     * A login reply is usable only when it names the user and carries both tokens.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(access_token)
                && !TextUtils.isEmpty(refresh_token);
    }
}
