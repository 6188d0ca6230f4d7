/*
 * Wraps content of any type T with domain, appId and getInfos strings; Lombok adds the builder and
 * getters, including getGetInfos.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ForwardMessage<T> extends BaseBean{
    /**
     * Marked transient, from and to are skipped by Java serialization.
     */
    private transient String from;
    private transient String to;
    private String domain;
    private String getInfos;
    //实际内容数据
    private T content;
    private String appId;
}
