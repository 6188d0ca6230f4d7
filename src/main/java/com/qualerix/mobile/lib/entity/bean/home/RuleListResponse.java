/*
 * Extends HttpGWResponse with a list of AsrErrorCorrectBean rules, readable through a getter.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import java.util.List;

import lombok.Getter;

@Getter
public class RuleListResponse extends HttpGWResponse {
    private List<AsrErrorCorrectBean> rules;
}
