/*
 * Handles the four entries of a script's menu on the home screen: 0 exports the script as JSON
 * into the app's script directory and offers it through a share chooser, 1 opens it in the detail
 * editor, 2 asks for confirmation before deleting it from the database, and 3 stores a renamed
 * copy. Every branch reads the fragment's cached context, so it must run only after the fragment's
 * view exists. The delete dialog is assembled by hand in an AlertDialogHolder: every part starts
 * hidden, and a final pass shows the parts whose show flags are set.
 */
package app.ui.callback

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.ad.popup.ItemSelectListener
import com.google.gson.Gson
import app.logging.Logger
import app.permissions.AppPaths
import app.widget.AlertDialogHolder
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import com.lorlalia.autoclicker.ui.home.HomeFragment
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import free.automatic.autoclick.R
import java.io.File
import java.io.RandomAccessFile

class ScriptMenuListener(private val fragment: HomeFragment, private val bean: ScriptBean) : ItemSelectListener {
    override fun onItemSelected(position: Int) {
        if (position == 0) {
            //导出文件
            val json = Gson().toJson(bean)
            // The file name is the script name plus a fixed extension, so two scripts with the
            // same name share one export file and the later export overwrites it.
            val fileName = bean.name + "." + "lgh"
            val dirPath = AppPaths.scriptDir
            try {
                val dir = File(dirPath)
                if (!dir.exists()) {
                    // mkdir creates only the last directory level; the write step below uses
                    // mkdirs on the parent as a backstop.
                    dir.mkdir()
                }
            } catch (e: Exception) {
                Logger.error("" + e)
            }
            try {
                val file = File(dirPath + "/" + fileName)
                if (!file.exists()) {
                    file.createNewFile()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val filePath = AppPaths.scriptDir + "/" + fileName
            // write the JSON as the export file's whole content
            try {
                val file = File(filePath)
                if (!file.exists()) {
                    Logger.debug("Create the file:$filePath")
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                val raf = RandomAccessFile(file, "rwd")
                // Truncating first matters when overwriting: if the old export was 120 bytes and
                // the new JSON is 80, skipping setLength(0) would leave 40 stale bytes after the
                // JSON.
                raf.setLength(0)
                raf.write(json.toByteArray())
                raf.close()
            } catch (e: Exception) {
                Logger.error("Error on write File:$e")
            }
            val context = fragment.mContext
            val file = File(filePath)
            // If creating or writing failed, the file may be absent, and a short toast is shown
            // instead of the chooser.
            if (file.exists()) {
                val intent = Intent(Intent.ACTION_SEND)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "free.automatic.autoclick.fileProvider", file)
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                }
                intent.type = "application/vnd.ms-excel"
                // Assigning flags replaces every flag set above, including the read grant, which
                // is why the grant is added again on the next line.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_file)))
            } else {
                Toast.makeText(context, context.getString(R.string.share_file_not), Toast.LENGTH_SHORT).show()
            }
        } else if (position == 1) {
            //编辑
            val intent = Intent(fragment.mContext, ScriptDetailActivity::class.java)
            intent.putExtra("item", bean)
            fragment.startActivity(intent)
        } else if (position == 2) {
            //删除
            val context = fragment.mContext
            // Builds the confirmation dialog: each view is looked up and hidden first, the dialog
            // gets the custom style and layout, and the background is sized to 85% of the display
            // width, for example 918 px on a 1080 px display.
            val holder = AlertDialogHolder(context)
            val view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null)
            holder.layoutBg = view.findViewById<LinearLayout>(R.id.lLayout_bg)
            holder.titleView = view.findViewById<TextView>(R.id.txt_title)
            holder.titleView.visibility = View.GONE
            holder.msgView = view.findViewById<TextView>(R.id.txt_msg)
            holder.msgView.visibility = View.GONE
            holder.negButton = view.findViewById<Button>(R.id.btn_neg)
            holder.negButton.visibility = View.GONE
            holder.posButton = view.findViewById<Button>(R.id.btn_pos)
            holder.posButton.visibility = View.GONE
            holder.lineImage = view.findViewById<ImageView>(R.id.img_line)
            holder.lineImage.visibility = View.GONE
            holder.dialog = Dialog(holder.context, R.style.AlertDialogStyle)
            holder.dialog.setContentView(view)
            holder.layoutBg.layoutParams = FrameLayout.LayoutParams(
                (holder.display.width * 0.85).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            holder.dialog.setCancelable(true)

            val title = fragment.getString(R.string.alert)
            holder.showTitle = true
            // A fixed fallback text is used when the resource resolves to an empty string; the
            // same pattern repeats for the message and both buttons.
            if ("" == title) {
                holder.titleView.text = "\u6807\u9898"
            } else {
                holder.titleView.text = title
            }
            val message = fragment.getString(R.string.delete_script_sure)
            holder.showMsg = true
            if ("" == message) {
                holder.msgView.text = "\u5185\u5bb9"
            } else {
                holder.msgView.text = message
            }
            val sure = fragment.getString(R.string.sure)
            holder.showPosBtn = true
            if ("" == sure) {
                holder.posButton.text = "\u786e\u5b9a"
            } else {
                holder.posButton.text = sure
            }
            // Only the positive button deletes: the script row is removed through the DAO and the
            // dialog closes, while cancel just dismisses.
            holder.posButton.setOnClickListener {
                ScriptDatabase.instance.scriptDao().delete(bean)
                holder.dialog.dismiss()
            }
            val cancel = fragment.getString(R.string.cancel)
            holder.showNegBtn = true
            if ("" == cancel) {
                holder.negButton.text = "\u53d6\u6d88"
            } else {
                holder.negButton.text = cancel
            }
            holder.negButton.setOnClickListener {
                holder.dialog.dismiss()
            }

            // With all four show flags set true above, this pass shows the title and message, both
            // buttons with right and left backgrounds, and the divider line; the other branches do
            // not apply to this dialog.
            if (!holder.dialog.isShowing) {
                if (!holder.showTitle && !holder.showMsg) {
                    holder.titleView.text = "\u63d0\u793a"
                    holder.titleView.visibility = View.VISIBLE
                }
                if (holder.showTitle) {
                    holder.titleView.visibility = View.VISIBLE
                }
                if (holder.showMsg) {
                    holder.msgView.visibility = View.VISIBLE
                }
                if (!holder.showPosBtn && !holder.showNegBtn) {
                    holder.posButton.text = "\u786e\u5b9a"
                    holder.posButton.visibility = View.VISIBLE
                    holder.posButton.setBackgroundResource(R.drawable.alertdialog_single_selector)
                    holder.posButton.setOnClickListener { holder.dialog.dismiss() }
                }
                if (holder.showPosBtn && holder.showNegBtn) {
                    holder.posButton.visibility = View.VISIBLE
                    holder.posButton.setBackgroundResource(R.drawable.alertdialog_right_selector)
                    holder.negButton.visibility = View.VISIBLE
                    holder.negButton.setBackgroundResource(R.drawable.alertdialog_left_selector)
                    holder.lineImage.visibility = View.VISIBLE
                }
                if (holder.showPosBtn && !holder.showNegBtn) {
                    holder.posButton.visibility = View.VISIBLE
                    holder.posButton.setBackgroundResource(R.drawable.alertdialog_single_selector)
                }
                if (!holder.showPosBtn && holder.showNegBtn) {
                    holder.negButton.visibility = View.VISIBLE
                    holder.negButton.setBackgroundResource(R.drawable.alertdialog_single_selector)
                }
                holder.dialog.show()
            }
        } else if (position == 3) {
            //复制
            bean.createTime = System.currentTimeMillis()
            bean.name = bean.name + "_copy"
            ScriptDatabase.instance.scriptDao().insert(bean)
            val copied = fragment.getString(R.string.copy)
            // toast is a member extension of BaseFragment, so it needs the fragment as its
            // dispatch receiver, which with supplies.
            with(fragment) { copied.toast() }
        }
    }
}
