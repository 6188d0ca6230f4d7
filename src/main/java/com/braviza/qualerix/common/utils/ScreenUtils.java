package com.braviza.qualerix.common.utils;

import com.braviza.qualerix.R;

public class ScreenUtils {

    /**
     * The id of the drawable with this name (as the skill arrays' *_path entries give it), or 0
     * when there is none.
     */
    public static int getResource(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
