package lib.floatwindow.core.config

/** Part of the floating-window library stand-in: the screen dimension a ratio is taken of. */
enum class FloatDimension { WIDTH, HEIGHT }
