/*
 * Runs SupplementaryDidInterface.Stub.Proxy against a local Binder that records the transaction
 * code and answers with no exception and a string. This shows that c() sends code 3 and returns
 * the reply's string.
 */
package app.log.session

import android.os.Binder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupplementaryDidInterfaceTest {
    @Test
    fun theProxyCarriesTheQueryToTheServiceAndReturnsItsAnswer() {
        var code = 0
        val service = object : Binder() {
            override fun onTransact(c: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                code = c
                // enforceInterface throws unless the proxy wrote this descriptor first.
                data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface")
                reply!!.writeNoException()
                reply.writeString("oaid-42")
                return true
            }
        }
        assertEquals("oaid-42", SupplementaryDidInterface.Stub.Proxy(service).c())
        assertEquals(3, code)
    }
}
