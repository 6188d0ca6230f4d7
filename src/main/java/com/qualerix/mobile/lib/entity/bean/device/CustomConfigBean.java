/*
 * Device settings bean: night mode times, a list of vt_words, and four settings each held as a
 * CustomInfoBean with an action and an old action.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomConfigBean extends BaseBean {
    private NightModeBean nightMode;
    private List<CustomVtWordBean> vt_words;
    private CustomInfoBean standbyLight;
    private CustomInfoBean wakeupSoundEffects;
    private CustomInfoBean continuousDialog;
    private CustomInfoBean gsensor;
}
