/*
 * Plain holder for a third-party identifier and its source string, with getters and setters and no
 * checks on either value.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

public class ThirdPartyInfo {

    private String thirdPartyId;
    private String thirdPartySrc;

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getThirdPartySrc() {
        return thirdPartySrc;
    }

    public void setThirdPartySrc(String thirdPartySrc) {
        this.thirdPartySrc = thirdPartySrc;
    }
}
