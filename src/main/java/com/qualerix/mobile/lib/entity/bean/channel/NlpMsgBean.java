package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NlpMsgBean extends BaseBean {
    private String type;
    private MessageBean message;

    @Getter
    @Setter
    public static class MessageBean {
        private List<NlpBean> nlp;

        /**
         * One nlp entry: S is the type of the slots, P the type of the params.
         */
        @Getter
        @Setter
        public static class NlpBean<S, P> {
            private String domain;
            private String intent;
            private S slots;
            private P params;
            private String version;
        }
    }
}
