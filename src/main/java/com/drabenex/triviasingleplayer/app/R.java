package com.drabenex.triviasingleplayer.app;

public final class R {
    private R() {}

    public static final class bool {
        public static final int com_appboy_firebase_cloud_messaging_registration_enabled = 0x7f050002;
        public static final int com_appboy_handle_push_deep_links_automatically = 0x7f050003;
        public static final int com_appboy_inapp_show_inapp_messages_automatically = 0x7f050004;
        public static final int com_appboy_push_adm_messaging_registration_enabled = 0x7f050005;
        private bool() {}
    }

    public static final class color {
        public static final int colorAccent = 0x7f06005c;
        private color() {}
    }

    public static final class mipmap {
        public static final int ic_stat_ic_notification = 0x7f0f0004;
        private mipmap() {}
    }

    public static final class string {
        public static final int GAME_NAME = 0x7f120006;
        public static final int app_name = 0x7f120065;
        public static final int com_appboy_api_key = 0x7f12007d;
        public static final int com_appboy_feed_listener_callback_method_name = 0x7f12007e;
        public static final int com_appboy_feed_listener_game_object_name = 0x7f12007f;
        public static final int com_appboy_firebase_cloud_messaging_sender_id = 0x7f120080;
        public static final int com_appboy_inapp_listener_callback_method_name = 0x7f120081;
        public static final int com_appboy_inapp_listener_game_object_name = 0x7f120082;
        public static final int com_appboy_sdk_flavor = 0x7f120083;
        public static final int you_lost = 0x7f1202c2;
        public static final int you_won = 0x7f1202c4;
        public static final int your_turn = 0x7f1202c5;
        private string() {}
    }

    public static final class xml {
        public static final int triviasingleplayer_network_security_config = 0x7f150007;
        private xml() {}
    }
}
