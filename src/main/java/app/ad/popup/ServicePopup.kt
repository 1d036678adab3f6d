/*
 * Builds and shows a centred popup from the popup_service layout that prompts the user to enable
 * accessibility. The builder gets its layout before its config. show() then returns the popup,
 * whose cancel and go buttons are wired to PopupClickListener with codes 0 and 1. Its image is
 * loaded with Coil.
 */
package app.ad.popup

import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.lorlalia.autoclicker.App

import free.automatic.autoclick.R

import coil.imageLoader
import coil.request.ImageRequest

import razerdp.basepopup.QuickPopupConfig

import razerdp.basepopup.QuickPopupBuilder

class ServicePopup {
    fun showPopup() {
        val context = App.context
        val builder = QuickPopupBuilder.with(context)
        builder.contentView(R.layout.popup_service)

        val settings = QuickPopupConfig()
        settings.gravity(Gravity.CENTER)
        // ll_video is bound with code 2 through the config, and its target is this ServicePopup,
        // not the shown popup.
        settings.withClick(R.id.ll_video, PopupClickListener(2, this))
        // 沿用构建器中已设置的布局
        val currentSettings = builder.config
        // A fresh settings object always differs, so config() copies the builder's popup_service
        // layout into it before replacing it.
        if (settings !== currentSettings) {
            builder.config(settings)
        }

        val popup = builder.show()
        popup.setOutSideDismiss(false)
        // These listeners are attached only after show(), because PopupClickListener needs the
        // returned popup instance to dismiss it.
        popup.findViewById<View>(R.id.tv_cancel).setOnClickListener(PopupClickListener(0, popup))
        popup.findViewById<View>(R.id.tv_go).setOnClickListener(PopupClickListener(1, popup))

        val imageView = popup.findViewById<View>(R.id.iv_open) as ImageView
        val loader = imageView.context.imageLoader
        val request = ImageRequest.Builder(imageView.context)
        request.data(R.mipmap.pic_open_service)
        request.target(imageView)
        // enqueue loads in the background, so the image can appear after showPopup has returned.
        loader.enqueue(request.build())
    }
}
