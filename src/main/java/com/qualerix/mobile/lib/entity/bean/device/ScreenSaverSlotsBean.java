/*
 * Screen saver slots: an int type and a ParamsBean params holding a list of URL strings.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ScreenSaverSlotsBean extends BaseBean {
    private int type;
    private ParamsBean params;

    @Getter
    @Setter
    public static class ParamsBean {
        private List<String> url;
    }
}
