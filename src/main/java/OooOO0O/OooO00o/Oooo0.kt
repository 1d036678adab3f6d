package OooOO0O.OooO00o

/**
 * Oooo000 calls Oooo0oO with its own OooO0oo when its OooOOO0 runs.
 */
public interface Oooo0 : o000O0 {
    public fun Oooo0oO(parent: o00O000o)
}
