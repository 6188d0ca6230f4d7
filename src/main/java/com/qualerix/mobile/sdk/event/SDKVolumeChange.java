/*
 * An immutable volume change event built with Lombok's builder. It carries the volume template,
 * the event name, and from and to values as strings.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SDKVolumeChange extends BaseBean {
    private VolumeTemplate volumeTemplate;
    private String event;
    private String from;
    private String to;
}
