/*
 * Generic request envelope of topic, vendor and a typed data payload. Its Builder creates one
 * bean, writes its fields directly and serializes it with JSONHelper.toJson. Senders therefore
 * never hold the bean itself, only the resulting JSON string.
 */
package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.entity.BaseBean;

public class BdfRequestBean<T> extends BaseBean {
    private String topic;
    private String vendor;
    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getTopic() {
        return topic;
    }

    public String getVendor() {
        return vendor;
    }

    public T getData() {
        return data;
    }

    /**
     * When the call is chained with no target type, as in BdfRequestSender, D is inferred as
     * Object, so data() accepts any payload.
     */
    public static <D> Builder<D> newBuilder() {
        return new Builder<>();
    }

    public static class Builder<D> {
        private BdfRequestBean<D> mBdfRequestBean;

        private Builder() {
            mBdfRequestBean = new BdfRequestBean<>();
        }

        public Builder<D> topic(String topic) {
            mBdfRequestBean.topic = topic;
            return this;
        }

        public Builder<D> vendor(String vendor) {
            mBdfRequestBean.vendor = vendor;
            return this;
        }

        public Builder<D> data(D data) {
            mBdfRequestBean.data = data;
            return this;
        }

        /**
         * Serializes the builder's single bean instance; calling a setter afterwards and calling
         * toJson again serializes the changed bean.
         */
        public String toJson() {
            return JSONHelper.toJson(mBdfRequestBean);
        }
    }

}
