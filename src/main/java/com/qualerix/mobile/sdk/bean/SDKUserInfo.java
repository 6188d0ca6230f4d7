/*
 * Holds a user's id, nickname, gender and birthday as plain strings, with Lombok getters and
 * setters.
 */
package com.qualerix.mobile.sdk.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SDKUserInfo extends BaseBean {
    private String userId;
    private String nickname;
    private String gender;
    private String birthday;
}
