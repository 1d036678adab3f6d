/*
 * Global settings: ads are shown by default, and help data stays null until loaded.
 */
package app.ad.listeners.splash;

import com.lorlalia.autoclicker.bean.HelpData;

public class AppConfig
{
    public static boolean showAd=true;

    public static HelpData helpData;
}
