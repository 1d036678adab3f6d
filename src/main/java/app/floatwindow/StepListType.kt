package app.floatwindow

import com.google.gson.reflect.TypeToken
import com.lorlalia.autoclicker.bean.StepBean

/**
 * 步骤列表的 Gson 类型
 */
internal class StepListType : TypeToken<List<StepBean>>()
