/*
 * Wraps a single response string, exposed through a getter only.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;

@Getter
public class MediaWareResponse extends BaseBean {
    private String response;
}
