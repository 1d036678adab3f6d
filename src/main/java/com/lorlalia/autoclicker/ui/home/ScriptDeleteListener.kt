/*
 * Deletes the stored script whose createTime equals the bound bean's, so createTime serves as the
 * script's key here.
 */
package com.lorlalia.autoclicker.ui.home

import android.view.View

import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase

class ScriptDeleteListener(private val bean: ScriptBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        ScriptDatabase.instance.scriptDao().let {
            it.deleteByCreateTime(bean.createTime)
        }
    }
}
