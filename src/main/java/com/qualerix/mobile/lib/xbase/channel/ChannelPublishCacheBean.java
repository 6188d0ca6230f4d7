/*
 * Pairs a publish request with its optional callback, so ChannelCenter can queue both while MQTT
 * is down and replay them through startToPublishCache.
 */
package com.qualerix.mobile.lib.xbase.channel;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
class ChannelPublishCacheBean extends BaseBean {
    private ChannelPublishBean publishBean;
    private IChannelPublishCallback callback;
}
