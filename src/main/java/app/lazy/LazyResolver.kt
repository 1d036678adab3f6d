package app.lazy

import okhttp3.Call
import okhttp3.Request

/** Delegates each request to a handler that is obtained lazily on first use. */
class LazyResolver(val source: Lazy<Call.Factory>) : Call.Factory {
    /**
     * Reading value here rather than in the constructor defers obtaining the handler until a
     * request arrives.
     */
    override fun newCall(request: Request) = source.value.newCall(request)
}
