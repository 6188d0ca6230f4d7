/*
 * Callbacks for the media screen: getPlayInfo gets a template to draw, and mediaFailed gets a
 * failed request's code and message.
 */
package com.braviza.qualerix.content.media.view;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.braviza.qualerix.common.base_mvp.ProjectBaseViewCallBack;

public interface IPlayACTCallBack extends ProjectBaseViewCallBack {

    void getPlayInfo(MediaEventTemplate data);
    void mediaFailed(String code, String message);
}
