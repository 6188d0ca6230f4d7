package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.ButtonsBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCopyrightTemplate;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaDetailV3Data extends BaseBean {
    /**
     * This field uses the nested InfoBean below, not the separate cloud-package InfoBean; the
     * nested classes do not extend BaseBean.
     */
    private InfoBean info;
    private ListBean list;

    @Getter
    @Setter
    public static class InfoBean {
        private String title;
        private String backgroundUrl;
        private MediaHomeCopyrightTemplate copyright;
        private List<ButtonsBean> controls;
    }

    @Getter
    @Setter
    public static class ListBean {
        private String title;
        private String order;
        private boolean pageEnd;
        private int itemTotalCount;
        private List<MediaItem> items;
    }
}
