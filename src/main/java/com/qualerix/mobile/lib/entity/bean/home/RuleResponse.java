/*
 * Extends HttpGWResponse with a single AsrErrorCorrectBean rule.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;

import lombok.Getter;

@Getter
public class RuleResponse extends HttpGWResponse {
    private AsrErrorCorrectBean rule;
}
