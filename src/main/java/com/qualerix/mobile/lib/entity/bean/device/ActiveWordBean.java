/*
 * JSON bean holding a list of strings under the key py.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ActiveWordBean extends BaseBean {
    private List<String> py;
}
