/*
 * Clickable text span that, when tapped, opens the in-app web page activity on the user agreement.
 * The page address goes in the "url" extra and its heading in the "title" extra.
 */
package app.ad.listeners.splash;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity;
import com.lorlalia.autoclicker.admanager.webview.MWebActivity;

public class UserAgreementSpan extends ClickableSpan {
    public final TouTiaoSplashActivity activity;

    public UserAgreementSpan(TouTiaoSplashActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onClick(View widget) {
        //跳转到用户协议
        Intent intent = new Intent(activity, MWebActivity.class);
        String agreementUrl = "https://storage.example/appconfig/xy.html";
        // MWebActivity is expected to read these same "url" and "title" keys.
        intent.putExtra("url", agreementUrl);
        intent.putExtra("title", "用户协议");
        // The activity is started from the splash activity passed in at construction, not from the
        // widget's context.
        activity.startActivity(intent);
    }
}
