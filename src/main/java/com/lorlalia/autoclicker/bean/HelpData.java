package com.lorlalia.autoclicker.bean;

import java.util.List;

/**
 * The fetched help/config text: the help rows and the promo settings.
 */
public class HelpData {
    public MomoyuBean momoyu;
    public List<HelpBean> help;

    public static class MomoyuBean {
        public int not_show_ad_version;
        public String not_show_ad_channel;
        public String not_show_dialog_version;
        public String message;
        public String image;
        public String wexin_id;
    }
}
