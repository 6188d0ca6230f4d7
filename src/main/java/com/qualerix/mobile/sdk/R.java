package com.qualerix.mobile.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int base_default_image_round = 2131230849;

        public static final int base_default_image_square = 2131230850;

        public static final int base_default_image_square_radius15 = 2131230851;

        public static final int base_default_image_square_radius6 = 2131230852;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_request_permission = 2131492902;
    }

    public static final class anim {
        private anim() {}

        public static final int common_activity_in = 2130771980;

        public static final int common_activity_out = 2130771981;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131623980;

        public static final int app_name_base = 2131623981;

        public static final int base_accent_try_listening_asr = 2131623983;

        public static final int homebase_default_room_name = 2131624082;
    }
}
