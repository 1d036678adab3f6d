package app.event

import com.lorlalia.autoclicker.bean.StepBean

/** Steps to append to the open panel's list. */
class NodeEvent(val list: List<StepBean>)
