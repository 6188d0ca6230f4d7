/*
 * Adds no fields to HttpGWResponse; it carries only what the parent holds.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;

public class RuleStringResponse extends HttpGWResponse {
}
