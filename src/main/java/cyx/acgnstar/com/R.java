package cyx.acgnstar.com;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int icon = 2131165392;
        public static int push = 2131165418;
        public static int splash = 2131165435;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131689499;
        public static int dcloud_permission_read_phone_state_message = 2131689733;
        public static int dcloud_permission_write_external_storage_message = 2131689734;
        public static int dcloud_privacy_prompt_accept_button_text = 2131689752;
        public static int dcloud_privacy_prompt_message = 2131689754;
        public static int dcloud_privacy_prompt_refuse_button_text = 2131689755;
        public static int dcloud_privacy_prompt_title = 2131689756;
    }

    public static final class style {
        private style() {
        }

        public static int CyxDCloudAppTheme = 2131755210;
        public static int MyTranslucentTheme = 2131755220;
        public static int MyTranslucentTheme2 = 2131755221;
    }
}
