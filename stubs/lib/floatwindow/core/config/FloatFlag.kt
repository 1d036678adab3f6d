package lib.floatwindow.core.config

/**
 * Part of the floating-window library stand-in: how a window moves. ACTIVE follows the finger,
 * SLIDE follows it and then slides to the nearer side edge, INACTIVE stays put.
 */
enum class FloatFlag { ACTIVE, SLIDE, INACTIVE }
