package OooOO0O.OooO00o

class Oooo000(job: o000OO00, @JvmField val OooO: Oooo0) : o000OO0O<o000OO00>(job), OooOo {
    override fun OooO0o0(cause: Throwable): Boolean = OooO0oo.OooOO0o(cause)
    /**
     * The cause is dropped; only OooO0oo is handed to OooO.
     */
    override fun OooOOO0(cause: Throwable) = OooO.Oooo0oO(OooO0oo)
    override fun toString(): String = "ChildHandle[$OooO]"
}
