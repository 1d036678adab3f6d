package OooOO0O.OooO00o.OooO00o

// Wraps a node that has been removed.
class Oooo000(
    @JvmField
    val OooO00o_4: OooOOO0_2
) {
    /**
     * The wrapped value's own text goes inside, so a value that prints as x gives Removed[x].
     */
    override fun toString(): String = "Removed[$OooO00o_4]"
}
