/*
 * Holds one card message with sender, receiver, two topic strings, a message id, a numeric dbId,
 * text and a Date stamp; Lombok supplies builder, getters and setters.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.Date;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Setter
@Getter
public class CardMsgBean extends BaseBean {

    private String from;
    private String to;
    private String topic;
    private String msgTopic;
    private String msgId;
    private int dbId;
    private String msgTxt;
    private Date msgStamp;
}
