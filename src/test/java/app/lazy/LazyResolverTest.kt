/*
 * Checks that LazyResolver leaves its lazy Call.Factory unbuilt until the first newCall, then
 * routes every request through that one factory. obtained counts the lazy block's runs, and seen
 * records the requests in order.
 */
package app.lazy

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test

class LazyResolverTest {
    @Test
    fun obtainsTheFactoryOnTheFirstRequestAndReusesIt() {
        var obtained = 0
        val seen = mutableListOf<Request>()
        val client = OkHttpClient()
        val resolver = LazyResolver(lazy {
            obtained++
            Call.Factory { request -> seen += request; client.newCall(request) }
        })
        assertEquals(0, obtained)
        val first = Request.Builder().url("http://localhost/a").build()
        val second = Request.Builder().url("http://localhost/b").build()
        // The returned call carries the same request that was passed in.
        assertEquals(first, resolver.newCall(first).request())
        resolver.newCall(second)
        assertEquals(1, obtained)
        assertEquals(listOf(first, second), seen)
    }
}
