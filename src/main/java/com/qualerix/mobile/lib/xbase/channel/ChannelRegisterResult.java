/*
 * A channel registration result holding a username and token, with Lombok accessors and toString.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.text.TextUtils;
import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ChannelRegisterResult extends BaseBean {
    private String username;
    private String token;

    /**
     * True when either field is null or empty, so both are needed to be valid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(username) || TextUtils.isEmpty(token);
    }
}
