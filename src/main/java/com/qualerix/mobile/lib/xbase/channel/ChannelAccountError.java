/*
 * Package-private bean holding an integer code and a text message, built through its Lombok
 * builder and read or changed through generated getters and setters.
 */
package com.qualerix.mobile.lib.xbase.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Setter
@Getter
class ChannelAccountError extends BaseBean {
    private int code;
    private String message;
}
