/*
 * Carries from, to, domain and content strings for a forwarded alarm; Lombok generates its
 * builder, getters and setters.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Setter
@Getter
public class AlarmForward extends BaseBean{
    private String from;
    private String to;
    private String domain;
    private String content;
}
