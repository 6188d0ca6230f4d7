package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RuleListResponse extends HttpGWResponse {
    private List<AsrErrorCorrectBean> rules;
}
