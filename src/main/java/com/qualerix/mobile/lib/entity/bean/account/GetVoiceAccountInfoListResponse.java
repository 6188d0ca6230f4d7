/*
 * Gateway response, mapped from JSON by Gson, that carries a user's voice accounts, the user id
 * and a switch value; Lombok generates its builder and accessors.
 */
package com.qualerix.mobile.lib.entity.bean.account;

import com.google.gson.annotations.SerializedName;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder(builderClassName = "GetVoiceAccountInfoListResponseBuilder")
public class GetVoiceAccountInfoListResponse extends HttpGWResponse {
    @Setter
    @Getter
    List<VoiceAccountInfo> voiceAccountInfo;

    @Setter
    @Getter
    String userId;

    /**
     * Gson binds the JSON key "switch" to this field because "switch" is a Java keyword and can't
     * be a field name.
     */
    @Getter
    @Setter
    @SerializedName(value = "switch")
    int voiceSwitch;
}
