package app.lazy

import util.Lazy
import resolve.Request
import resolve.Resolver

/** Delegates each request to a handler that is obtained lazily on first use. */
class LazyResolver(val source: Lazy<Resolver.Handler>) : Resolver.Handler {
    /**
     * Reading value here rather than in the constructor defers obtaining the handler until a
     * request arrives.
     */
    override fun resolve(request: Request) = source.value.resolve(request)
}
