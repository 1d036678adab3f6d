package app.event

/** Posted by the player when a run ends. */
class ScriptRunEvent(val finished: Boolean)
