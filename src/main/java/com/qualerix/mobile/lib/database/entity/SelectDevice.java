package com.qualerix.mobile.lib.database.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Entity mapped to table "SELECT_DEVICE": the device each user last chose.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SelectDevice {

    private Long id;
    private String user;
    private String deviceId;
    private String qualerixNick;

}
