/*
 * Holds three playback control values: a like flag, a loop flag and a playback state string. They
 * can be set through the setters or the nested Builder. Both booleans default to false and the
 * state to null until set.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

import com.qualerix.mobile.lib.entity.BaseBean;

/*
 * 喜欢、循环模式、播放状态
 */
public class MediaPlayControlInfo extends BaseBean {

    // 是否喜欢
    private boolean like;

    // 循环模式
    private boolean loop;

    // 播放状态
    private String state;

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "MediaPlayControlInfo{" +
                "like=" + like +
                ", loop=" + loop +
                ", state='" + state + '\'' +
                '}';
    }

    /**
     * The builder writes straight into one instance made in its constructor, and build() returns
     * that instance. Each builder should therefore produce one object; a new Builder starts a
     * fresh one.
     */
    public static class Builder {
        private MediaPlayControlInfo controlBean;

        public Builder() {
            controlBean = new MediaPlayControlInfo();
        }

        public Builder like(boolean like) {
            controlBean.like = like;
            return this;
        }

        public Builder loop(boolean loop) {
            controlBean.loop = loop;
            return this;
        }

        public Builder state(String state) {
            controlBean.state = state;
            return this;
        }

        public MediaPlayControlInfo build() {
            return controlBean;
        }
    }
}
