/*
 * A settings index section: a title over a list of item strings.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SettingIndexSection extends BaseBean {
    private String title;
    private List<String> items;
}
