/*
 * Pairs a refresh token with the IRefreshTokenCallback to notify, both given to the constructor
 * and read through getters.
 */
package com.qualerix.mobile.lib.xbase.account.event;

import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EventRefreshNode {
    private String refreshToken;
    private IRefreshTokenCallback callback;
}
