/*
 * Pairs a category name with its list of suggestion strings, with getters and setters.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SuggestSpeakCategories extends BaseBean {
    private String category;
    private List<String> suggests;
}
