/*
 * Runs off the main thread. It downloads the help text, caches it, parses it and decides whether
 * ads are shown, then optionally tells the splash activity to continue. Its results go into static
 * fields (AppConfig.helpData, AppConfig.showAd and App.momoyuBean) that other code reads later.
 */
package app.ad.listeners.splash;

import android.text.TextUtils;

import app.clicker.core.storage.MmkvHelper;

import app.permissions.AppLinkHandler;
import com.google.gson.Gson;

import com.lorlalia.autoclicker.App;
import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity;
import com.lorlalia.autoclicker.bean.HelpData;

public class LoadHelpThread  extends Thread{
    public final TouTiaoSplashActivity activity;

    /**
     * When true, run ends by sending message 0 to the activity's handler, whether or not the
     * download returned anything.
     */
    public final boolean navigate;

    public LoadHelpThread(TouTiaoSplashActivity activity,boolean navigate) {
        super();
        this.activity = activity;
        this.navigate = navigate;
    }

    @Override
    public void run() {
        super.run();
        //获取帮助数据
        String  url = "https://storage.example/autoclick/help_dk_xiaomi.txt";
        String data = AppLinkHandler.getUrlText(url);
        //如果有教程数据
        if (!TextUtils.isEmpty(data)) {
            // The raw text is cached under the "help" key before parsing.
            MmkvHelper.instance.putString("help", data);
            HelpData helpData = new Gson().fromJson(data, HelpData.class);
            // If the parse yields null, helpData is set to null and the ad flag is left as it was.
            AppConfig.helpData = helpData;
            if (helpData != null) {
                HelpData.MomoyuBean momoyuBean = helpData.momoyu;
                App.momoyuBean = momoyuBean;
                // Ads are hidden only when not_show_ad_channel contains "xiaomi" and the installed
                // versionCode equals not_show_ad_version. For example, with a value of 25, build
                // 25 hides ads and build 26 shows them.
                if (momoyuBean != null) {

                    //不显示广告的渠道标
                    String channel ="xiaomi";
                    //不显示广告的版本
                    int versionCode = momoyuBean.not_show_ad_version;

                    //当渠道一致，且版本号等于不显示广告的版本时
                    if (momoyuBean.not_show_ad_channel.contains(channel)
                            && AppLinkHandler.getPackageInfo(activity).versionCode == versionCode) {
                        //不显示广告
                        AppConfig.showAd =false;

                    } else {
                        //显示广告
                        AppConfig.showAd =true;
                    }

                }
            }
        }
        // This also runs when the download came back empty, so the activity continues with the
        // default or earlier settings.
        if (navigate){
            activity.handler.sendEmptyMessage(0);
        }

    }
}
