package OooOO0O.OooO00o.OooO00o

import OooOO0O.OooO00o.o00000
import OooOOO.Oooo00o.o00Oo0
import OooOOO.Oooo00o.o0OoOo0

open class Oooo0<in T>(
    parent: o00Oo0,
    uCont: o0OoOo0<T>
) : OooOO0O.OooO00o.OooO0o<T>(parent, true), OooOOO.Oooo00o.o00oO0O.OooO00o.OooO0o {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val OooO0oo: o0OoOo0<T> = uCont as o0OoOo0<T>
    /**
     * This is final and always true, so subclasses cannot turn it off.
     */
    final override fun OooOo(): Boolean = true
    override fun OooO0oO(state: Any?) {
        // Resume through the intercepted continuation
        o00000.OooO00o(
            OooO0oO.OooOO0o.OooO00o.OooO0o0.OooO00o.OooOo.OoooOoo(OooO0oo),
            OooO0oO.OooOO0o.OooO00o.OooO0o0.OooO00o.OooOo.o00Oo0(state, OooO0oo)
        )
    }
    override fun Oooo(state: Any?) {
        // Resume the continuation directly
        OooO0oo.OooO0o(OooO0oO.OooOO0o.OooO00o.OooO0o0.OooO00o.OooOo.o00Oo0(state, OooO0oo))
    }
}
