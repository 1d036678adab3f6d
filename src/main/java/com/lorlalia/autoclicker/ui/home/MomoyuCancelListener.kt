/*
 * Handles the promo popup's cancel button: it closes the popup, stores momoyu_not_tip as true
 * through MmkvHelper, and then shows the fragment's full-screen video ad on the fragment's
 * activity.
 */
package com.lorlalia.autoclicker.ui.home

import android.view.View

import app.clicker.core.storage.MmkvHelper

import com.bytedance.sdk.openadsdk.TTAdConstant

import razerdp.widget.QuickPopup

class MomoyuCancelListener(
    private val fragment: HomeFragment,
    private val popup: QuickPopup
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
        MmkvHelper.put("momoyu_not_tip", true)
        fragment.mttFullVideoAd.showFullScreenVideoAd(
            fragment.activity,
            TTAdConstant.RitScenes.GAME_GIFT_BONUS,
            null
        )
    }
}
