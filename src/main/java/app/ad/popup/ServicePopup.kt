package app.ad.popup

import android.view.Gravity
import android.widget.ImageView

import com.lorlalia.autoclicker.App

import free.automatic.autoclick.R

import imageload.PictureLoaders
import imageload.request.PictureRequest

import popup.settings.PopupSettings

import razerdp.basepopup.QuickPopupBuilder

class ServicePopup {
    fun showPopup() {
        val context = App.context
        val builder = QuickPopupBuilder(context)
        builder.OooO0o0.layoutId = R.layout.popup_service

        val settings = PopupSettings()
        settings.gravity = Gravity.CENTER
        // Action 2 receives this ServicePopup as its target, which the listener casts back.
        settings.withClick(R.id.ll_video, PopupClickListener(2, this))
        // 沿用构建器中已设置的布局
        val currentSettings = builder.OooO0o0
        // A fresh settings object always differs, so it copies the builder's popup_service layout
        // before replacing it.
        if (settings !== currentSettings) {
            settings.layoutId = currentSettings.layoutId
        }
        builder.OooO0o0 = settings

        val popup = builder.OooO0oo()
        popup.OooOoo(false)
        // These buttons receive the popup itself, since actions 0 and 1 cast their target to
        // QuickPopup.
        popup.OooO0oo(R.id.tv_cancel).setOnClickListener(PopupClickListener(0, popup))
        popup.OooO0oo(R.id.tv_go).setOnClickListener(PopupClickListener(1, popup))

        val imageView = popup.OooO0oo(R.id.iv_open) as ImageView
        val loader = PictureLoaders.loaderFor(imageView.context)
        val request = PictureRequest.Builder(imageView.context)
        request.data = R.mipmap.pic_open_service
        request.target(imageView)
        loader.enqueue(request.build())
    }
}
