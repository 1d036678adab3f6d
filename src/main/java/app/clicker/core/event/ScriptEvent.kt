package app.clicker.core.event

import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean

/**
 * A request to the player: run a whole script (scriptBean), or perform one step type, with the
 * recorded step when there is one.
 */
class ScriptEvent(val type: Int) {
    var stepBean: StepBean? = null
    var scriptBean: ScriptBean? = null

    constructor(scriptBean: ScriptBean) : this(-1) {
        this.scriptBean = scriptBean
    }
}
