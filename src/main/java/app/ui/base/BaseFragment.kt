/*
 * Base for fragments: onCreateView inflates the layout from getLayoutId and caches the context,
 * then onViewCreated calls initView before initData, so data loading can assume the views are
 * already bound.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.widget.toast.ToastUtils

abstract class BaseFragment : Fragment() {
    lateinit var mContext: Context

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData(savedState: Bundle?)

    override fun onDestroyView() {
        super.onDestroyView()
        onReady()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        // mContext is only set here, so reading it before the view is created throws an
        // uninitialized lateinit error.
        mContext = requireContext()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData(arguments)
    }

    fun Any.toast() {
        ToastUtils.show(toString())
    }

    open fun onReady() {}
}
