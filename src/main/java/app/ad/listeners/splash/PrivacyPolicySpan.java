/*
 * Clickable text span that, when tapped, opens the in-app web page activity on the privacy policy.
 * The page address goes in the "url" extra and the heading in the "title" extra.
 */
package app.ad.listeners.splash;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity;
import com.lorlalia.autoclicker.admanager.webview.MWebActivity;

public class PrivacyPolicySpan extends ClickableSpan {
    public final TouTiaoSplashActivity activity;

    public PrivacyPolicySpan(TouTiaoSplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        //跳转到隐私政策网页
        Intent intent = new Intent(activity, MWebActivity.class);
        String privacyUrl = "https://storage.example/autoclick/ysmoyudk.html";
        // The extra keys "url" and "title" must match what MWebActivity reads.
        intent.putExtra("url", privacyUrl);
        intent.putExtra("title", "隐私保护政策");
        // The activity is started from the stored splash activity, not from the tapped widget's
        // context.
        activity.startActivity(intent);
    }
}
