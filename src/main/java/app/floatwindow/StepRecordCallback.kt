package app.floatwindow

import com.lorlalia.autoclicker.bean.StepBean

/**
 * 添加录制好的步骤
 */
internal class StepRecordCallback(private val controller: ScriptFloatPanel) : RecordFloat.StepListener {

    /**
     * Throws if stepAdapter is still null when a step is recorded.
     */
    override fun onStep(bean: StepBean) {
        //将新录制的数据加入到绘制节点的列表中
        controller.stepAdapter!!.addData(bean)
    }

}
